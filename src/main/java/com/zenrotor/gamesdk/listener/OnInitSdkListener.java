/*
 * Reports SDK initialization as success or error, each with a code and a message string.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 初始化回调
 */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
