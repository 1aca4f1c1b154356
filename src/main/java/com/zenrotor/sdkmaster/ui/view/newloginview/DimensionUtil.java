/*
 * Example: 48px at a scaledDensity of 3 gives 16sp.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtil {

    /** px 换算为 sp（按字体缩放后的密度），结果可直接交给 TextView.setTextSize(float) */
    public static float pxToSp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
