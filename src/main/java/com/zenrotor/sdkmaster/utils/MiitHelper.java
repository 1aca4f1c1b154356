/*
 * Asks the DeviceID library for the device's OAID and passes a successful result to the
 * AppIdsUpdater given at construction. The result arrives through the IGetter callback after
 * getDeviceIds returns, not as its return value.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * 获取设备的 OAID，取到后交给 AppIdsUpdater
 */
public class MiitHelper {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // A null updater is accepted, and the OAID is then simply dropped.
                if (appIdsUpdater != null) {
                    appIdsUpdater.onIdsValid(result);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                // A failure is only logged and the updater is never called, so a caller must not
                // wait on onIdsValid.
                LogUtil.e(error);
            }
        });
    }

    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }
}
