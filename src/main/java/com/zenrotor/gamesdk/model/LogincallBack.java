/*
 * Login result handed to OnLoginListener.loginSuccess. The constructor sets only mem_id, uid and
 * cp_user_token, so the other public fields stay null until they are assigned.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录成功后返回给游戏的信息
 */
public class LogincallBack {
    public String mem_id;
    public String uid;
    public String cp_user_token;
    public String ddm;
    public String uuid;
    public String open_id;
    public String union_id;
    public String nickName;
    public String avatarUrl;
    /**
     * 实名信息
     */
    public AuthInfo authInfo = new AuthInfo();

    public LogincallBack(String mem_id, String uid, String cp_user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.cp_user_token = cp_user_token;
    }

    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
