// Stand-in for the TapTap SDK entry: keeps the options given at init so sign-in can use the client id.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        // Context is ignored here; the real init starts the SDK.
        options = sdkOptions;
    }

    /** 初始化时的参数，未初始化为 null */
    public static TapTapSdkOptions getOptions() {
        return options;
    }

    /** 初始化时的 client id，未初始化为 null */
    public static String getClientId() {
        return options == null ? null : options.getClientId();
    }
}
