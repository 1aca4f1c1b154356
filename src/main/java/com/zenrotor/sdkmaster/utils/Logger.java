/*
 * Turns SDK logging on only for debuggable builds: init reads FLAG_DEBUGGABLE from the app's
 * ApplicationInfo and gives the same flag to both LogUtil.ENABLE and the LogUtils global switch.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

/**
 * SDK 日志：调试包打开日志，正式包关闭
 */
public class Logger {

    public static void init(Application application) {
        Utils.init(application);
        // The bit test is true only when the host app is built debuggable, so a release build
        // switches both loggers off.
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogUtil.ENABLE = debuggable;
        LogUtils.getConfig().setGlobalTag(LogUtil.TAG).setLogSwitch(debuggable);
    }
}
