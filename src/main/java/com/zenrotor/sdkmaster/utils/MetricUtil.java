/*
 * Derives pixel sizes from the screen's display metrics and dp values, then applies them to an
 * Activity window as an opaque, undimmed area that can be pinned to the top. The two window-mode
 * methods differ only in how dip becomes a height: one multiplies by 3, the other uses dip2px.
 * Also formats second-based timestamps and makes an activity translucent through reflection on
 * hidden Activity members.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MetricUtil {
    
    /**
     * Fixed at true, so getDip returns dip truncated to an int and getDpiLevel is never reached.
     */
    private static final boolean DISABLE_DENSITY_ADJUSTMENT = true;

    /**
     * Takes ratio of the screen height but never less than 48dp; at density 2 with a 1000px height
     * and ratio 0.05, the result is max(96, 50) = 96.
     */
    public static int getAdaptiveTitleBarHeight(Context context, float ratio) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = (int) (metrics.heightPixels * ratio);
        
         
        return Math.max(dip2px(context, 48), height);
    }

    public static int getHeightPercent(Context context, float percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels * percent);
    }

    public static int getWidthPercent(Context context, float percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels * percent);
    }

    public static int getDip(Context context, float dip) {
        return DISABLE_DENSITY_ADJUSTMENT ? (int) dip
                : (int) (dip / getDpiLevel(context.getResources().getDisplayMetrics().density));
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 11dp gives 16.5
     * + 0.5 = 17px rather than 16.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void setLoginWindowDisplayMode(Activity activity, int dip, float rate, float rateWidth, int flag) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height is dip times 3, rounded, regardless of the real density.
        int height = (int) (dip * 3 + 0.5);
        // In both branches the height is checked against the shorter screen side; if it does not
        // fit, it becomes rate times the screen height, and width is always rateWidth times the
        // shorter side.
        if (screenHeight < screenWidth) {
            lp.height = height >= screenHeight ? (int) (screenHeight * rate) : (height);
            lp.width = (int) (screenHeight * rateWidth);
        } else {

            lp.height = height >= screenWidth ? (int) (screenHeight * rate) : (height);
            lp.width = (int) (screenWidth * rateWidth);
        }

        // Opaque window with no dimming behind it; flag 1 also pins it to the top edge.
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        activity.getWindow().setAttributes(lp);
        if (flag == 1) {
            activity.getWindow().setGravity(Gravity.TOP);
        }
    }

    public static void setWindowDisplayMode(Activity activity, int dip, float rate, float rateWidth, int flag) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (screenHeight < screenWidth) {
            // Same sizing rule as setLoginWindowDisplayMode, but the height is density-scaled
            // through dip2px.
            int height = dip2px(activity, dip);
            lp.height = height >= screenHeight ? (int) (screenHeight * rate) : (height);
            lp.width = (int) (screenHeight * rateWidth);
        } else {

            int height = dip2px(activity, dip);
            lp.height = height >= screenWidth ? (int) (screenHeight * rate) : (height);
            lp.width = (int) (screenWidth * rateWidth);
        }

        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        activity.getWindow().setAttributes(lp);
        if (flag == 1) {
            activity.getWindow().setGravity(Gravity.TOP);
        }

    }

    /**
     * Divisor used by getDip when adjustment is enabled; density 2.0 gives 1.5, so a dip of 30
     * would become 20.
     */
    private static float getDpiLevel(float density) {
        float dpiLevel;
        if (density <= 0.75)
            dpiLevel = 4f;
        else if (density <= 1.0f)
            dpiLevel = 3f;
        else if (density <= 1.5)
            dpiLevel = 2f;
        else if (density <= 2.0)
            dpiLevel = 1.5f;
        else if (density <= 3.0)
            dpiLevel = 3f;
        else
            dpiLevel = 0.75f;
        return dpiLevel;
    }

    /**
     * Appends "000" to turn seconds into milliseconds, so "12" becomes 12000 ms. Null, empty or
     * the literal "null" give an empty string, and non-numeric input throws NumberFormatException
     * from Long.valueOf.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    public static void translucentActivity(Activity target) {

        // The background changes stay applied even if the reflective steps fail, because every
        // Throwable is caught and only printed.
        try {
            target.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            target.getWindow().getDecorView().setBackground(null);
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(target);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Matches the nested listener type by simple name; if several match, the last one
            // wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes no listener, together with the options read above.
            convertToTranslucent.invoke(target, null, options);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
