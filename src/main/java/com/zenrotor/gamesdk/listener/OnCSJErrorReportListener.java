/*
 * Tells the caller whether an ad error report succeeded or failed; neither callback carries data.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 广告错误上报回调
 */
public interface OnCSJErrorReportListener {
    void reportSuccess();

    void reportFailure();
}
