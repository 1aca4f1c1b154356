/*
 * Returning false from both methods means the pager never claims or consumes a drag.
 * setCurrentItem still changes pages.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 登录页的 ViewPager：不响应左右滑动（避免和输入框的触摸冲突），只由标签栏 setCurrentItem 切页。
 * 触摸事件全部留给页面里的控件。
 */
public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every gesture with the child views.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
