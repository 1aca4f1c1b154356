/*
 * Reports logout success or failure; every call carries the exit type plus a code and a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 登出回调，type 为 InnerSdkManager 的退出类型
 */
public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
