/*
 * Third-party login parameters in public fields; MasterActivity builds one from the TapTap profile
 * with from set to "taptap".
 */
package com.zenrotor.sdkmaster.model;

/**
 * 第三方登录参数
 */
public class Oauth {
    public String from;
    public String openid;
    public String unionid;
    public String nickname;
    public String avatar;

    public Oauth(String from, String openid, String unionid, String nickname, String avatar) {
        this.from = from;
        this.openid = openid;
        this.unionid = unionid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
