// Stand-in for TapTap in-game update check: keeps the asking Activity; no update is ever offered.
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {
    private static Activity lastActivity;

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        // Callback unused; the real check can prompt and call it.
        lastActivity = activity;
    }

    public static Activity getLastActivity() {
        return lastActivity;
    }
}
