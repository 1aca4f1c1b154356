/*
 * Reads the TENCENT flag from the SDK configuration through SdkNative.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.so.SdkNative;
import com.game.sdk.so.ConfigKeys;

public class UnionSDKUtils {

    /**
     * @return SDK 配置中腾讯渠道的标记，没有时为 "-1"
     */
    public static String isTencent(Activity activity) {
        String tencent = SdkNative.getValue(activity, ConfigKeys.TENCENT);
        // Both null and "" are turned into "-1", so callers always get a non-empty string.
        return TextUtils.isEmpty(tencent) ? "-1" : tencent;
    }
}
