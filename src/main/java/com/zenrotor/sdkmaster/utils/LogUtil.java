/*
 * Thin wrappers over Android Log that write under one fixed tag and do nothing unless the shared
 * ENABLE switch is on.
 */
package com.zenrotor.sdkmaster.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Global, mutable switch read on every call; it is false by default, so all output stays
     * silent until it is set.
     */
    public static boolean ENABLE = false;

    public static final String TAG = "zenrotor";

    public static void d(String string){
        if(ENABLE){
            Log.d(TAG, string);
        }
    }

    public static void e(String string){
        if(ENABLE){
            Log.e(TAG, string);
        }

    }

    public static void e(Exception e){
        if(ENABLE){
            Log.e(TAG, "Exception Caught:" + e.getMessage() );
            StackTraceElement[] elems = e.getStackTrace();
            String fmt = "At File: %s, Class: %s, Method: %s, Line: %s";
            Log.e(TAG,String.format(fmt, elems[0].getFileName(),
                    elems[0].getClassName(), elems[0].getMethodName(),  elems[0].getLineNumber()));
        }

    }
}
