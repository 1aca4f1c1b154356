// Stand-in for ByteDance AppLog: records every call as "name:args" and keeps the init config.
package com.bytedance.applog;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Nothing is started or uploaded here, unlike the real AppLog, which begins collecting and
     * sending events once init is called.
     */
    public static void init(Context context, InitConfig initConfig) {
        calls.add("init:" + initConfig.getAppId() + "," + initConfig.getChannel());
    }

    public static void setEncryptAndCompress(boolean enable) {
        calls.add("setEncryptAndCompress:" + enable);
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID:" + id);
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + context.getClass().getName());
    }

    public static void onResume(Context context) {
        calls.add("onResume:" + context.getClass().getName());
    }

    public static void setHeaderInfo(HashMap<String, Object> headers) {
        calls.add("setHeaderInfo:" + headers);
    }

    /** 已记录的调用，按顺序 */
    public static List<String> getCalls() {
        return calls;
    }

    public static void reset() {
        calls.clear();
    }
}
