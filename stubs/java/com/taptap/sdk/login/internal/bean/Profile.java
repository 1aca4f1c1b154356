// Stand-in for a TapTap user profile: open id, union id, name and avatar.
package com.taptap.sdk.login.internal.bean;

public class Profile {
    private final String openId;
    private final String unionId;
    private final String name;
    private final String avatar;

    public Profile(String openId, String unionId, String name, String avatar) {
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
        this.avatar = avatar;
    }

    /** 本游戏内的用户 id */
    public String getOpenId() {
        return openId;
    }

    /** 跨游戏的用户 id */
    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
