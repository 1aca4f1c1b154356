/*
 * Login request parameters in public fields; each constructor fills one group of fields and leaves
 * the other group null.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 账号登录参数，type 为 register 时先注册
 */
public class Mem {
    public String username;
    public String password;
    public String type;
    public String mem_id;
    public String user_token;

    public Mem(String username, String password, String type) {
        this.username = username;
        this.password = password;
        this.type = type;
    }

    /**
     * Token form: username, password and type stay null.
     */
    public Mem(String mem_id, String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
