/*
 * Initializes the TTAdSdk once per process with mediation enabled, and passes the start result on
 * to the caller's TTInitCallBack. init hands off to doInit, which builds its config with
 * buildConfig. The static sInit flag is the only shared state. Two helpers read the device's
 * Android ID and the app's label.
 */
package com.zenrotor.sdkmaster.GROMore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenrotor.gamesdk.listener.TTInitCallBack;

public class GMAdManagerHolder {

    private static final String TAG = "TTAdManagerHolder";
    /**
     * Set right after start is requested, whether or not the start later succeeds, so neither a
     * second call nor a failed start runs init again.
     */
    private static boolean sInit;


    public static TTAdConfig buildConfig(Context context, String appID, boolean debug) {

        return new TTAdConfig.Builder()
                .appId(appID)  //sdk 接入穿山甲SDK申请的AppID
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("gamebox") //应用名称
                .supportMultiProcess(true)  //是否支持多进程，true支持
                .debug(debug)
                .useMediation(true)
                .build();
    }

    private static void doInit(Context context, String appId, boolean debug, final TTInitCallBack ttInitCallBack) {
        // Once sInit is true, a call returns without touching its callback, so that listener never
        // hears a result.
        if (!sInit) {
            //初始化sdk，只执行一次
            TTAdSdk.init(context, buildConfig(context, appId, debug));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    ttInitCallBack.initSuccess();
                }

                @Override
                public void fail(int code, String msg) {
                    ttInitCallBack.initFail(code, msg);
                }
            });
            sInit = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        // Any exception during the lookup is printed and the method returns null.
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // An app with no label resource has labelRes 0, which makes getString throw and leads
            // to the fallback name "gb".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "gb";
    }

    public static void init(Context context, String appID, boolean debug, final TTInitCallBack ttInitCallBack) {
        doInit(context, appID, debug, ttInitCallBack);
    }


}
