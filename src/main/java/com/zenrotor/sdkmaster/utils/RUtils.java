/*
 * Looks up layout, id and drawable resource ids by name at run time, searching the host app's
 * package through getIdentifier.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * 按名字查资源 id（资源合并进宿主应用，R 类不可直接引用）；找不到时返回 0。
 */
public class RUtils {

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    private static int get(Context context, String name, String type) {
        // The package name is the host app's own, since that is the package this lookup searches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
