/*
 * Role details that the game reports. NetworkApi turns the whole object into JSON with Gson, which
 * reads the private fields directly, so every field travels, including those without getters.
 * Fields that are still null are left out under Gson's default settings, while unset numbers go as
 * 0.
 */
package com.zenrotor.gamesdk.model;

/**
 * 角色信息
 */
public class RoleInfo {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    /**
     * 上报时机：2 创建角色，3 角色升级
     */
    private int event;
    private String ddm;
    private long onlineTime;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    /**
     * ddm and onlineTime have only setters; their values reach the server solely through that
     * JSON, so set them before upRole or preorder is built.
     */
    public void setDdm(String ddm) {
        this.ddm = ddm;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }
}
