/*
 * Key names in the SDK config JSON; SdkNativeApi requires five of them, and SdkNative finds the
 * second config set under SECOND.
 */
package com.game.sdk.so;

/**
 * SDK 配置文件的键
 */
public class ConfigKeys {
    public static final String APP_ID = "app_id";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_KEY = "client_key";
    public static final String SIGN_KEY = "sign_key";
    public static final String AGENT = "agent";
    public static final String CHANNEL = "channel";
    public static final String TENCENT = "tencent";
    public static final String SECOND = "second";
    public static final String GAME_ID = "game_id";
}
