/*
 * Registers activity lifecycle callbacks on the application. When any activity is created from a
 * launcher intent (ACTION_MAIN with CATEGORY_LAUNCHER) and is not the root of its task, it is
 * finished at once, leaving the task's existing activities in front. Only activities created after
 * bugFix is called are checked, so it belongs early in the application's start.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 安装后直接打开、再从桌面启动时会重复创建启动页：非任务根的启动页直接关闭，回到已有的任务
 */
public class InstallOpenBugFix {

    public static void bugFix(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                // All three conditions must hold; an activity opened by an intent without the
                // launcher category stays even when it is not the task root.
                if (!activity.isTaskRoot() && intent != null
                        && Intent.ACTION_MAIN.equals(intent.getAction())
                        && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    // Finishing in onActivityCreated means the duplicate never shows, and the
                    // activity beneath it in the task returns to view.
                    activity.finish();
                }
            }

            // The remaining callbacks are empty; the interface requires every method.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
