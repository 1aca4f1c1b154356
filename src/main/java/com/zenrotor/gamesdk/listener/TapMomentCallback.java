/*
 * Receives TapTap moment events: publish success, failure or cancel, notice results, the panel
 * appearing or disappearing, and login success. Each event comes with a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * TapTap 动态回调
 */
public interface TapMomentCallback {
    void publishSuccess(String msg);

    void publishFail(String msg);

    void publishCancel(String msg);

    void getNoticeSuccess(String msg);

    void getNoticeFail(String msg);

    void momentAppear(String msg);

    void momentDisappear(String msg);

    void momentLoginSuccess(String msg);
}
