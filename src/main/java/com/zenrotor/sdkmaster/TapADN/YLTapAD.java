/*
 * Starts the TapAd SDK by building one TapAdConfig from the caller's context, media id, name, key,
 * client id and game channel and passing it to TapAdSdk.init.
 */
package com.zenrotor.sdkmaster.TapADN;

import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdSdk;

public class YLTapAD {

    /**
     * Media version is fixed at "1" and debug is enabled on every call; the custom controller is
     * an empty anonymous subclass, so it overrides nothing.
     */
    public static void initTapAD(Context mContext, long mMediaId, String mMediaName,
                                 String mMediaKey, String mTapClientId, String mGameChannel) {
        // 初始化 TapAdSdk
        TapAdSdk.init(mContext, new TapAdConfig.Builder()
                .withMediaId(mMediaId)
                .withMediaName(mMediaName)
                .withMediaKey(mMediaKey)
                .withMediaVersion("1")
                .withTapClientId(mTapClientId)
                .enableDebug(true)
                .withGameChannel(mGameChannel)
                .withCustomController(new TapAdCustomController() {
                }).build());
    }
}
