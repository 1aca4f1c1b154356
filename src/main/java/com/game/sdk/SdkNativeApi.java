/*
 * Loads the game's SDK config with SdkNative.config, checks that the required keys hold non-empty
 * values, and only then copies them into SdkNativeConstant and PhoneInfoMap and calls onSuccess.
 * Every failure ends in a single onFail with CODE_CONFIG_ERROR and stores nothing.
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.so.SdkNative;
import com.game.sdk.so.ConfigKeys;
import com.game.sdk.so.InitCallback;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import org.json.JSONObject;

/**
 * SDK 初始化：读取游戏的 SDK 配置，填入 SdkNativeConstant 和 PhoneInfoMap
 */
public class SdkNativeApi {

    public static final int CODE_CONFIG_ERROR = 1001;

    /**
     * @param sdkType        SDK 类型
     * @param isSecondSoInit 是否为第二套配置的初始化
     */
    public static void init(Context context, int sdkType, boolean isSecondSoInit, InitCallback callback) {
        JSONObject config;
        try {
            // Which config set comes back depends on SdkNative's second flag at this moment.
            config = SdkNative.config(context);
        } catch (Exception e) {
            callback.onFail(CODE_CONFIG_ERROR, "SDK配置读取失败：" + e.getMessage());
            return;
        }
        String[] required = {ConfigKeys.APP_ID, ConfigKeys.CLIENT_ID, ConfigKeys.CLIENT_KEY, ConfigKeys.SIGN_KEY,
                ConfigKeys.GAME_ID};
        for (String key : required) {
            // optString gives an empty string for a missing key, so absent and empty values fail
            // alike; the first such key is named in the message.
            if (TextUtils.isEmpty(config.optString(key))) {
                callback.onFail(CODE_CONFIG_ERROR, "SDK配置缺少" + key);
                return;
            }
        }
        SdkNativeConstant.clientKey = config.optString(ConfigKeys.CLIENT_KEY);
        SdkNativeConstant.signKey = config.optString(ConfigKeys.SIGN_KEY);
        SdkNativeConstant.channel = config.optString(ConfigKeys.CHANNEL);
        SdkNativeConstant.agent = config.optString(ConfigKeys.AGENT);
        PhoneInfoMap.getInstance().setAppInfo(config.optString(ConfigKeys.APP_ID), config.optString(ConfigKeys.CLIENT_ID),
                config.optString(ConfigKeys.GAME_ID));
        callback.onSuccess();
    }
}
