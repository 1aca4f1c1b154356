/*
 * Small key-value store in the app's private SharedPreferences. It holds a crash log that keeps
 * growing and the day of the last SDK init. Utils.getApp supplies the context, so Utils must be
 * initialized before any method runs. Days are compared as yyyy-MM-dd strings in the device's
 * default time zone.
 */
package com.zenrotor.sdkjar.util.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用私有存储：崩溃日志和每日首次初始化时间
 */
public class LocalApi {

    private static final String SP_NAME = "zenrotor_local";
    private static final String KEY_EXCEPTION_LOG = "uncaught_exception_log";
    private static final String KEY_LAST_INIT_DAY = "last_init_day";

    public static LocalApi getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LocalApi instance = new LocalApi();
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * synchronized so that two appends cannot both read the same old log and lose an entry. commit
     * writes synchronously, so the entry is stored before the method returns.
     */
    public synchronized void appendUncaughtExceptionLog(String log) {
        String old = sp().getString(KEY_EXCEPTION_LOG, "");
        sp().edit().putString(KEY_EXCEPTION_LOG, old + log + "\n").commit();
    }

    public String getUncaughtExceptionLog() {
        return sp().getString(KEY_EXCEPTION_LOG, "");
    }

    public void clearExceptionLog() {
        // apply writes in the background; a read that follows in the same process already sees the
        // log removed.
        sp().edit().remove(KEY_EXCEPTION_LOG).apply();
    }

    public boolean isFirstInitToday() {
        // Returns true while no day has been saved. After updateLastInitTime it returns false
        // until the formatted date changes.
        return !today().equals(sp().getString(KEY_LAST_INIT_DAY, ""));
    }

    public void updateLastInitTime() {
        sp().edit().putString(KEY_LAST_INIT_DAY, today()).apply();
    }
}
