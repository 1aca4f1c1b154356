package com.zenrotor.gamesdk;

/**
 * SDK配置
 * sdk_version = 8.0
 */
public class SdkConfig {
    //默认存在
    public static boolean HAS_CAN_FLAG = true;
    //服务器地址
    public static final String updateServer = "https://sdkapi.example/";
    //SDK版本
    public static final String SDK_VERSION = "8.0";

    //是否切换账号控制
    public static boolean HAS_CHANGE_ACCOUNT = false;
    /**
     * Like the other non-final flags here, this can be changed at runtime. It starts false.
     */
    public static boolean HAS_COUPON = false;

    /*
     *  协议更改-start
     */
    //账号协议（true 未勾选）
    public static boolean HAS_CHANGE_AC = false;

    //防沉迷协议（true 未勾选）
    public static boolean HAS_WS_AC = false;
    /*
     *  协议更改-end
     */

}
