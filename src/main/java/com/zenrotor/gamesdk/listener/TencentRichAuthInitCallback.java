/*
 * Reports whether Tencent quick-verify initialization succeeded or failed, with no data passed
 * either way.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 腾讯闪验初始化回调
 */
public interface TencentRichAuthInitCallback {
    void onTencentInitSuccess();

    void onTencentInitFailure();
}
