/*
 * Read-only real-name record; with no setters, fields keep their defaults (0 or null) unless
 * filled by reflection-based parsing.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 实名信息，status 为 2 时已实名
 */
public class InnerAuthInfo {
    private int status;
    private String realName;
    private String id_card;
    private String birthday;

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realName;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBirthday() {
        return birthday;
    }
}
