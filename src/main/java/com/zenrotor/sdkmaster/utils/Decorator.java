package com.zenrotor.sdkmaster.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 视图状态背景
 */
public class Decorator {

    /**
     * Sets the view's background to a StateListDrawable: pressed, then focused, otherwise normal.
     * A null drawable leaves its state out (StateListDrawable ignores it).
     */
    public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable focused) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }
}
