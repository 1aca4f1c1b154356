/*
 * Fire-and-forget server callback. It builds its BaseServerCallback base with false, and both
 * success and error are only written to the debug log.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

/**
 * 只记录结果、不提示用户的回调
 */
public class LogServerCallback extends BaseServerCallback<Object> {

    public LogServerCallback() {
        super(false);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        Log.d("LogServerCallback", "onSuccess msg=" + msg);
    }

    @Override
    protected void onError(int code, String msg) {
        Log.d("LogServerCallback", "onError code=" + code + " msg=" + msg);
    }
}
