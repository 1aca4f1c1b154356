// Stand-in for TapTap in-game update check: records each request; no update is ever offered.
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {
    private static int requestCount;
    private static Activity lastActivity;

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        requestCount++;
        lastActivity = activity;
    }

    public static int getRequestCount() {
        return requestCount;
    }

    public static Activity getLastActivity() {
        return lastActivity;
    }
}
