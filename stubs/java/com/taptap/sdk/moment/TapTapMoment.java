// Stand-in for TapTap moments: open/close and codes from the TapTap app are reported to the callback.
package com.taptap.sdk.moment;

public class TapTapMoment {
    public static final int CALLBACK_CODE_MOMENT_APPEAR = 30000;
    public static final int CALLBACK_CODE_MOMENT_DISAPPEAR = 30100;

    private static TapTapMomentCallback callback;

    public interface TapTapMomentCallback {
        void onCallback(int code, String msg);
    }

    /** 设置回调，null 清除 */
    public static void setCallback(TapTapMomentCallback momentCallback) {
        callback = momentCallback;
    }

    public static void open() {
        // Shows no moment page, unlike the real SDK; it only fires the appear code synchronously.
        onMomentEvent(CALLBACK_CODE_MOMENT_APPEAR, "moment appear");
    }

    public static void close() {
        onMomentEvent(CALLBACK_CODE_MOMENT_DISAPPEAR, "moment disappear");
    }

    /** TapTap 应用一侧发来的事件码（发布成功 10000、新消息 20000 等），转给回调 */
    public static void onMomentEvent(int code, String msg) {
        TapTapMomentCallback c = callback;
        if (c != null) {
            c.onCallback(code, msg);
        }
    }
}
