package com.game.sdk.so;

/**
 * SDK 配置文件的键
 */
public class b {
    public static final String a = "app_id";
    public static final String b = "client_id";
    public static final String c = "client_key";
    public static final String d = "sign_key";
    public static final String e = "agent";
    public static final String f = "channel";
    public static final String g = "tencent";
    public static final String h = "second";
    public static final String l = "game_id";
}
