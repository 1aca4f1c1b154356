/*
 * Builds a floating ball attached to the activity's content view: a blue "SDK" circle with two
 * hidden red dots. show() pins it vertically centred to the chosen edge, collapse() slides it half
 * off-screen, and a tap slides it back before calling the listener. recycle() detaches it, after
 * which show() can add it again. The dots, the edge side and the size constant are shared by show
 * and collapse, so both move and size the ball the same way.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 游戏界面上的悬浮球，带未读私信、未领优惠券两个红点
 */
public class ToolBar {

    /**
     * Used for the ball's size in show() and for the slide distance in collapse(), so the two stay
     * consistent.
     */
    private static final int BALL_DP = 48;
    private static final int DOT_DP = 10;

    private final Activity activity;
    // 停靠的边：1 左侧，其他右侧
    private final boolean left;
    /**
     * The only view added to the window; the text and both dots are its children.
     */
    private final FrameLayout ball;
    private final View unreadTips;
    private final View couponTips;
    private OnToolBarUserCenterListener listener;

    /**
     * @param type 停靠的边：1 左侧，其他右侧
     */
    public ToolBar(Activity activity, int type) {
        this.activity = activity;
        // Only 1 selects the left edge; 0, 2 or any other value docks on the right.
        this.left = type == 1;

        ball = new FrameLayout(activity);
        ball.setContentDescription("float_ball");
        ball.setOnClickListener(v -> {
            // A tap first undoes any collapse; with no listener set it only expands the ball.
            ball.setTranslationX(0);
            if (listener != null) {
                listener.onUserCenter();
            }
        });

        TextView text = new TextView(activity);
        text.setText("SDK");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setBackground(circle(Color.parseColor("#CC3A7BFF")));
        ball.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // 红点放在朝屏幕内的一侧，收起时仍可见
        int side = left ? Gravity.RIGHT : Gravity.LEFT;
        unreadTips = dot(Gravity.TOP | side, "unread_tips");
        couponTips = dot(Gravity.BOTTOM | side, "coupon_tips");
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    // 红点，默认隐藏
    private View dot(int gravity, String description) {
        View dot = new View(activity);
        dot.setContentDescription(description);
        dot.setBackground(circle(Color.RED));
        dot.setVisibility(View.GONE);
        int size = MetricUtil.dip2px(activity, DOT_DP);
        // FrameLayout draws children in order, so the dots, added after the text, appear on top of
        // it.
        ball.addView(dot, new FrameLayout.LayoutParams(size, size, gravity));
        return dot;
    }

    /**
     * 加到界面的内容区，贴边垂直居中
     */
    public void show() {
        // The guard makes repeated calls do nothing; adding a view that already has a parent would
        // throw IllegalStateException.
        if (ball.getParent() != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        int size = MetricUtil.dip2px(activity, BALL_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                (left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        // Showing again clears any earlier collapse.
        ball.setTranslationX(0);
        content.addView(ball, params);
    }

    public void recycle() {
        // Does nothing when the ball is not attached.
        if (ball.getParent() instanceof ViewGroup) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
    }

    /**
     * 半隐藏到屏幕边外，点击时展开
     */
    public void collapse() {
        // Half of the pixel size show() uses, e.g. 96 gives 48; on the left edge the translation
        // is -48, so the right half stays visible.
        float half = MetricUtil.dip2px(activity, BALL_DP) / 2f;
        ball.setTranslationX(left ? -half : half);
    }

    /**
     * 未读私信红点
     */
    public void setWSIMTips(boolean show) {
        unreadTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 未领取优惠券红点
     */
    public void setCpTips(boolean show) {
        couponTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The field is read at tap time, so the listener can be set before or after show(); null stops
     * notifications.
     */
    public void setOnToolBarUserCenterListener(OnToolBarUserCenterListener listener) {
        this.listener = listener;
    }

    /**
     * 点击悬浮球
     */
    public interface OnToolBarUserCenterListener {
        void onUserCenter();
    }
}
