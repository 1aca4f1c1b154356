/*
 * Read-only startup reply holding the heartbeat time, a user token, the allowed third-party login
 * names, nested update info and an int toggle flag.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * 启动接口返回
 */
public class ZenroTorStartUp {
    private int hb_time;//心跳时间
    private String user_token;
    private List<String> oauth_list;//可用的第三方登录
    private UpInfo up_info;//更新信息
    private int toggle;//2 切换到第二套配置

    public int getHb_time() {
        return hb_time;
    }

    public String getUser_token() {
        return user_token;
    }

    public List<String> getOauth_list() {
        return oauth_list;
    }

    public UpInfo getUp_info() {
        return up_info;
    }

    public int getToggle() {
        return toggle;
    }
}
