/*
 * Keeps the login token in private SharedPreferences reached through Utils.getApp(); writes use
 * apply(), so they return before reaching disk while later reads already see them.
 */
package com.game.sdk.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 登录token的保存
 */
public class LoginToken {
    private static final String SP_NAME = "huo_sdk_login";
    private static final String KEY_TOKEN = "user_token";

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 登录成功后保存token
     */
    public static void save(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * 退出登录，清除token
     */
    public static void clear() {
        sp().edit().remove(KEY_TOKEN).apply();
    }

    /**
     * 是否已登录（保存着token）
     */
    public static boolean isSaved() {
        // A missing and an empty saved token both count as not logged in.
        return !TextUtils.isEmpty(sp().getString(KEY_TOKEN, null));
    }
}
