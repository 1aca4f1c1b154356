/*
 * Tells the caller whether an ad reward report succeeded or failed, with no data attached.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 广告奖励上报回调
 */
public interface OnCSJRewardListener {
    void rewardSuccess();

    void rewardFailure();
}
