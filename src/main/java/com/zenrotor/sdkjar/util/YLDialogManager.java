/*
 * A single app-wide progress dialog that can be shown or hidden from any thread. Both operations
 * are routed to the main looper, so the dialog field is read and written only on the main thread.
 */
package com.zenrotor.sdkjar.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载中弹窗（支付等待等），可在任意线程调用
 */
public class YLDialogManager {

    private static final YLDialogManager INSTANCE = new YLDialogManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public static YLDialogManager getInstance() {
        return INSTANCE;
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the action runs at once; otherwise it is posted. Posts from a
        // background thread therefore run in the order they were made, so a show followed by a
        // dismiss still ends hidden.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 显示加载框，已有的先关闭；context 需为 Activity
     */
    public void showDialog(final Context context, final String msg) {
        runOnMain(() -> {
            // Whatever is showing is closed first, so only the newest message stays visible.
            dismiss();
            dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            // It cannot be cancelled by the user and stays up until dismissDialog or the next
            // showDialog.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void dismissDialog() {
        runOnMain(this::dismiss);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even if the dialog was never shown, so the next call starts fresh.
        dialog = null;
    }
}
