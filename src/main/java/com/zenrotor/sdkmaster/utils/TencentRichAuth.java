/*
 * Reports whether one-key login can start by checking the SIM state, and answers through the
 * callback on the caller's thread before returning.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;

/**
 * Stand-in for Tencent's one-key-login service (not served here): the service can only start
 * on a device with a ready SIM card, which is what it reports.
 */
public class TencentRichAuth {

    public static void tencentRichAuthInit(Activity activity, TencentRichAuthInitCallback callback) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and every SIM state other than READY, such as absent or
        // locked, lead to onTencentInitFailure.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            callback.onTencentInitSuccess();
        } else {
            callback.onTencentInitFailure();
        }
    }
}
