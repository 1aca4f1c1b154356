package com.zenrotor.gamesdk.listener;

/**
 * TapTap 登录监听，由 InnerSdkManager.addTapLoginListener 保存
 */
public interface OnTapListener {
}
