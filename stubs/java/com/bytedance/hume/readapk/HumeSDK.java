// Stand-in for the ByteDance channel reader: the channel comes from the app's "hume_channel" meta-data.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class HumeSDK {
    /** 本替身的版本号 */
    public static final String VERSION = "1.0.0";

    /** 包内写入的渠道：应用 meta-data "hume_channel"，没有时为 null */
    public static String getChannel(Context context) {
        // The real HumeSDK reads the channel written into the APK file itself; this stub reads the
        // app's meta-data instead.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // 纯数字的渠道在 meta-data 里是 Integer，所以用 get
            Object channel = metaData == null ? null : metaData.get("hume_channel");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        return VERSION;
    }
}
