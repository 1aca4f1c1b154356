/*
 * Builds the common parameter map sent with each request from one shared instance. setAppInfo
 * stores the app, client and game ids read at init, and getPhoneInfo merges them with channel
 * constants, the OAID from HuoApplication and device facts from Build and the display. Ids not yet
 * set still appear, as empty strings.
 */
package com.zenrotor.sdkmaster.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置和设备信息，作为每个请求的公共参数
 */
public class PhoneInfoMap {

    private String appId;
    private String clientId;
    private String gameId;

    private PhoneInfoMap() {
    }

    public static PhoneInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class makes the JVM create the instance on the first getInstance call, with no
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final PhoneInfoMap instance = new PhoneInfoMap();
    }

    /**
     * 由初始化读取的配置填入
     */
    public void setAppInfo(String appId, String clientId, String gameId) {
        this.appId = appId;
        this.clientId = clientId;
        this.gameId = gameId;
    }

    public Map<String, String> getPhoneInfo() {
        // A new map is built on every call, so a caller may change it without affecting later
        // requests.
        Map<String, String> map = new HashMap<>();
        put(map, "app_id", appId);
        put(map, "client_id", clientId);
        put(map, "game_id", gameId);
        put(map, "agent", SdkNativeConstant.agent);
        put(map, "channel", SdkNativeConstant.channel);
        put(map, "device_id", HuoApplication.getOaid());
        put(map, "brand", Build.BRAND);
        put(map, "model", Build.MODEL);
        put(map, "os", "android");
        put(map, "os_version", Build.VERSION.RELEASE);
        put(map, "sdk_version", SdkConfig.SDK_VERSION);
        // Pixel size of the current display, for example 1080 by 2340 gives "1080x2340".
        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        put(map, "screen", dm.widthPixels + "x" + dm.heightPixels);
        return map;
    }

    /**
     * Null becomes "", so every key is always present; a value read before setAppInfo, such as
     * appId, is sent as "".
     */
    private static void put(Map<String, String> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    public String getClientKey() {
        return SdkNativeConstant.clientKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }
}
