/*
 * Reads the config JSON from the app's assets afresh on each call and returns the whole object, or
 * its nested second object once useSecondConfig has set the static flag.
 */
package com.game.sdk.so;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取游戏随包的 SDK 配置（assets/zenrotor_sdk.json）。服务端要求时（toggle 2）改用其中的第二套配置（键 second）。
 */
public class SdkNative {

    public static final String CONFIG_FILE = "zenrotor_sdk.json";

    /**
     * Never reset, so every later read in the process uses the second set.
     */
    private static boolean second;

    /**
     * @return 当前配置，文件缺失或格式错误时抛出 IOException / JSONException
     */
    public static JSONObject config(Context context) throws IOException, JSONException {
        JSONObject config;
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // All bytes are gathered before the UTF-8 decode, so a multi-byte char split between
            // reads stays intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        }
        return second ? config.getJSONObject(ConfigKeys.SECOND) : config;
    }

    /**
     * @return 游戏id，没有配置时为 0
     */
    public static int getGameId(Activity activity) {
        try {
            // getValue returns an empty string for a missing key, file or JSON, and parseInt
            // rejects it, so each of these gives 0, as does a non-numeric id.
            return Integer.parseInt(getValue(activity, ConfigKeys.GAME_ID));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return 配置值，没有时为空串
     */
    public static String getValue(Context context, String key) {
        try {
            return config(context).optString(key, "");
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    /**
     * 切换到第二套配置
     */
    public static void useSecondConfig(Activity activity) {
        second = true;
    }
}
