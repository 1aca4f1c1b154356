package com.zenrotor.gamesdk;

/**
 * SDK配置
 */
public class MasterConfig {

    //事件-支付
    public static final String ACTION_SDK_PAY = "com.xdw.hs.pay";
    //事件-微信支付
    public static final String ACTION_SDK_WXPAY = "com.xdw.hs.wxpay";
    //事件-自定义支付
    public static final String ACTION_SDK_OTPAY = "com.xdw.hs.otpay";
    //事件-登录
    public static final String ACTION_LOGIN = "com.xdw.hs.login";
    //事件-退出登录
    public static final String ACTION_LOGOUT = "com.xdw.hs.logout";
    //事件-手机注册
    public static final String ACTION_PHONE_REGISTER = "com.xdw.hs.phone.regist";
    //事件-防沉迷
    public static final String ACTION_ANTI = "com.xdw.hs.anti";
    //事件-一键登陆
    public static final String ACTION_QUICK_LOGIN = "com.xdw.hs.quick.login";
    //事件-问卷
    public static final String ACTION_SURVEY = "com.yl.survey";

    //事件-协议列表
    public static final String ACTION_SDK_AGREE = "com.xdw.hs.agree";
    //事件-忘记密码
    public static final String ACTION_SDK_FORGET = "com.xdw.hs.forget";

    //事件-分享
    public static final String ACTION_SHARE = "com.xdw.hs.share";
    //事件-试玩
    public static final String ACTION_TRY_PLAY = "com.xdw.hs.tryplay";

}
