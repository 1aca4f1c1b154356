// Stand-in for the OAID reader: a stable UUID derived from ANDROID_ID and the build fingerprint.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {
    /**
     * 同步回调：由 ANDROID_ID + Build.FINGERPRINT 生成的 UUID；两者都取不到时回调 onOAIDGetError。
     */
    public static void getOAID(Context context, IGetter getter) {
        // The real library asks the device's OAID service and may answer later; no such service is
        // queried here.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String fingerprint = Build.UNKNOWN.equals(Build.FINGERPRINT) ? null : Build.FINGERPRINT;
        if (TextUtils.isEmpty(androidId) && TextUtils.isEmpty(fingerprint)) {
            getter.onOAIDGetError(new IllegalStateException("no device id available"));
            return;
        }
        String seed = (androidId == null ? "" : androidId) + (fingerprint == null ? "" : fingerprint);
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
