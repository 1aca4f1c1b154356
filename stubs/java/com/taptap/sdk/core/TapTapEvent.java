// Stand-in for TapTap event reporting: keeps the device-init properties, purchases and user id it receives.
package com.taptap.sdk.core;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapTapEvent {
    private static final List<JSONObject> deviceInitializes = new CopyOnWriteArrayList<>();
    private static final List<TapTapPurchasedEvent> purchases = new CopyOnWriteArrayList<>();
    private static String userId;

    /**
     * Events are kept in memory here, not reported to TapTap as the real SDK does.
     */
    public static void deviceInitialize(JSONObject properties) {
        deviceInitializes.add(properties);
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        purchases.add(event);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static List<JSONObject> getDeviceInitializes() {
        return deviceInitializes;
    }

    public static List<TapTapPurchasedEvent> getPurchasedEvents() {
        return purchases;
    }

    public static String getUserId() {
        return userId;
    }

    /** 清空已记录的内容 */
    public static void reset() {
        deviceInitializes.clear();
        purchases.clear();
        userId = null;
    }
}
