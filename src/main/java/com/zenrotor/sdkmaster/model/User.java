/*
 * Carries one account's login data as public mutable fields with no behaviour; flags such as
 * is_bind and isShowFloat are strings, and float, auth and notice details sit in nested objects.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 用户信息
 */

public class User {

    public int type;//登录类型
    public String avatarUrl;//头像
    public String password;//密码
    public String cp_user_token; //cp用户token
    public String uid;//id
    public String fast_login_token;
    public String mem_id;
    public String uuid;
    public String username;//用户名
    public String is_bind; //是否绑定
    public String open_id;//第三方id
    public String union_id;
    public String account_url;
    public String agentgame;//渠道信息
    public String user_token;
    public FloatInfo float_point;
    public String isShowFloat;// 是否展示悬浮球
    public String url;
    public String nickName; //昵称
    public InnerAuthInfo auth_info;
    public Notice notice;

}
