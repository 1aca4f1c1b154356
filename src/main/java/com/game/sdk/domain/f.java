package com.game.sdk.domain;

/**
 * 本地保存的账号
 */
public class f {
    public String a; //用户名
    public String d; //密码
    public String e; //手机号
}
