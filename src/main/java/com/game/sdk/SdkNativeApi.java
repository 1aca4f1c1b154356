package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.so.SdkNative;
import com.game.sdk.so.a;
import com.game.sdk.so.b;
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
    public static void a(Context context, int sdkType, boolean isSecondSoInit, a callback) {
        JSONObject config;
        try {
            config = SdkNative.config(context);
        } catch (Exception e) {
            callback.onFail(CODE_CONFIG_ERROR, "SDK配置读取失败：" + e.getMessage());
            return;
        }
        String[] required = {b.a, b.b, b.c, b.d, b.l};
        for (String key : required) {
            if (TextUtils.isEmpty(config.optString(key))) {
                callback.onFail(CODE_CONFIG_ERROR, "SDK配置缺少" + key);
                return;
            }
        }
        SdkNativeConstant.c = config.optString(b.c);
        SdkNativeConstant.p = config.optString(b.d);
        SdkNativeConstant.f = config.optString(b.f);
        SdkNativeConstant.g = config.optString(b.e);
        PhoneInfoMap.getInstance().setAppInfo(config.optString(b.a), config.optString(b.b), config.optString(b.l));
        callback.onSuccess();
    }
}
