package com.zenrotor.sdkmaster.event;

/**
 * 重新加载（退出登录）时发出，打开的 SDK 界面收到后关闭
 */
public class ReloadEvent {
}
