package com.zenrotor.sdkmaster.utils;

import android.view.View;

/**
 * 代码创建的视图用的 id
 */
public class ID {

    /** 一个新的、不与 aapt 生成的 id 冲突的视图 id */
    public static int next() {
        return View.generateViewId();
    }
}
