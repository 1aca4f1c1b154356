/*
 * Keeps process-wide OAID and device-ID support flags in static fields that any code can set and
 * read without an instance. On creation it runs InstallOpenBugFix.bugFix on itself before
 * Logger.init. The static values outlive any one call and keep their field defaults until a setter
 * runs.
 */
package com.zenrotor.gamesdk;

import android.app.Application;
import android.content.Context;

import com.zenrotor.sdkmaster.utils.InstallOpenBugFix;
import com.zenrotor.sdkmaster.utils.Logger;

/**
 * @Description: Application中引入
 */
public class HuoApplication extends Application {

    private static boolean isSupportOaid = true;//是否支持oaid获取，默认支持

    private static boolean isSupportDeviceID;//是否支持设备ID获取，默认不支持
    /**
     * Null until setOaid is called.
     */
    private static String oaid;

    /**
     * Stays 0 until the two-argument setIsSupportOaid runs, so getErrorCode returns "0" before
     * then.
     */
    private static int errorCode;//oaid不支持时的返回状态码

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportDeviceID() {
        return isSupportDeviceID;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportDeviceID(boolean isSupportDeviceID) {
        HuoApplication.isSupportDeviceID = isSupportDeviceID;
    }

    /**
     * Changes only the flag; errorCode keeps whatever the last two-argument call stored.
     */
    public static void setIsSupportOaid(boolean isSupport) {
        isSupportOaid = isSupport;
    }

    public static void setOaid(String oaid) {
        HuoApplication.oaid = oaid;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    /**
     * @param isSupportOaid 是否支持OAID获取 true支持 false不支持
     * @param errorCode     返回False时，code有对应返回码
     */
    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        HuoApplication.isSupportOaid = isSupportOaid;
        HuoApplication.errorCode = errorCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InstallOpenBugFix.bugFix(this);
        //初始化日志
        Logger.init(this);

    }
}
