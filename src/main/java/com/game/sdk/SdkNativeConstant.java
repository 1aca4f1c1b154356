package com.game.sdk;

/**
 * 初始化后填入的配置
 */
public class SdkNativeConstant {
    //client key
    public static String c;
    //签名 key
    public static String p;
    //渠道
    public static String f;
    //推广 agent
    public static String g;
}
