/*
 * Keeps its own button drawable in place of CompoundButton's: setButtonDrawable stores it and
 * gives the framework null. drawableStateChanged, verifyDrawable and jumpDrawablesToCurrentState
 * keep it in step with the checked and pressed states and let it animate. onDraw paints it after
 * super.onDraw, so it lies over any text.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 勾选框：按钮图不按自身尺寸绘制，而是缩放成视图内容区里最大的居中正方形，
 * 所以没有固有尺寸的 shape/selector 也能显示，勾选框多大图就多大。
 */
public class ResizableCheckBox extends CheckBox {

    /**
     * super's button stays null; this is the only drawable drawn as the box. It has no
     * initializer, because the CompoundButton constructor can pass a styled button through
     * setButtonDrawable before this class's fields are set.
     */
    private Drawable button;

    public ResizableCheckBox(Context context) {
        super(context);
    }

    public ResizableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setButtonDrawable(int) also ends here. The framework keeps no button of its own, so it
     * reserves no space for it; this view draws the drawable itself in onDraw.
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
        if (button != null) {
            // Detaching the old drawable stops it from invalidating this view.
            button.setCallback(null);
        }
        button = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // Setting the state now makes a new drawable match the current checked state before
            // the next state change.
            drawable.setState(getDrawableState());
        }
        super.setButtonDrawable(null);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // setState returns true only when the drawable's look changed, so a redraw happens only
        // then.
        if (button != null && button.isStateful() && button.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, redraw requests from the button's callback would be ignored.
        return who == button || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (button != null) {
            button.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (button == null) {
            return;
        }
        // Example: a 100x60 view with 10px padding on each side gives w=80, h=40, side=40,
        // left=10+20=30, top=10, so the bounds are (30,10,70,50).
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int side = Math.min(w, h);
        int left = getPaddingLeft() + (w - side) / 2;
        int top = getPaddingTop() + (h - side) / 2;
        button.setBounds(left, top, left + side, top + side);
        button.draw(canvas);
    }
}
