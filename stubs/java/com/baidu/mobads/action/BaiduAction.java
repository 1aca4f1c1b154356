// Stand-in for Baidu conversion tracking: records every call as "name:args" for reading back.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduAction {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * No action is sent anywhere here, unlike the real BaiduAction, which reports these actions to
     * Baidu's servers.
     */
    public static void init(Context context, long userActionSetId, String appSecretKey) {
        calls.add("init:" + userActionSetId + "," + appSecretKey);
    }

    public static void setPrintLog(boolean printLog) {
        calls.add("setPrintLog:" + printLog);
    }

    public static void setActivateInterval(Context context, int days) {
        calls.add("setActivateInterval:" + days);
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus:" + status);
    }

    public static void logAction(String type) {
        calls.add("logAction:" + type);
    }

    public static void logAction(String type, JSONObject params) {
        calls.add("logAction:" + type + "," + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult:" + requestCode + "," + Arrays.toString(permissions) + ","
                + Arrays.toString(grantResults));
    }

    /** 已记录的调用，按顺序 */
    public static List<String> getCalls() {
        return calls;
    }

    public static void reset() {
        calls.clear();
    }
}
