/*
 * Filled by SdkNativeApi.init after its checks pass; all stay null until then.
 */
package com.game.sdk;

/**
 * 初始化后填入的配置
 */
public class SdkNativeConstant {
    public static String clientKey;
    public static String signKey;
    public static String channel;
    public static String agent;
}
