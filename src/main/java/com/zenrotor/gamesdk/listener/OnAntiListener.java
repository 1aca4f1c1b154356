/*
 * Receives the outcome of an anti-addiction check: success or error, each with a code and a
 * message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 防沉迷状态回调
 */
public interface OnAntiListener {
    void antiSuccess(String code, String msg, String is_ok);

    void antiError(String code, String msg);
}
