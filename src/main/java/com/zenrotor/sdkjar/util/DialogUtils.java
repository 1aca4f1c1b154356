/*
 * Shows one non-cancelable exit confirmation and keeps it in a static field so that it can be
 * dismissed later, including from the host's teardown.
 */
package com.zenrotor.sdkjar.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenrotor.gamesdk.listener.OnDialogListener;

/**
 * SDK 的弹窗
 */
public class DialogUtils {

    private static AlertDialog exitDialog;

    /**
     * 退出游戏确认框，title 为 null 时不显示标题
     */
    public static void showExitDialog(Activity activity, String title, final OnDialogListener listener) {
        // Any earlier exit dialog is closed first, so at most one is ever on screen.
        onDestroy();
        // Back presses and outside taps do not close the dialog, so it ends through a button,
        // which calls the listener, or through onDestroy, which calls neither method.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> listener.onExit())
                .setNegativeButton("继续游戏", (dialog, which) -> listener.onCancel());
        if (title != null) {
            builder.setTitle(title);
        }
        exitDialog = builder.show();
    }

    /**
     * 关闭还在显示的退出框
     */
    public static void onDestroy() {
        // Calling this with nothing shown is harmless, and the field is cleared either way.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }
}
