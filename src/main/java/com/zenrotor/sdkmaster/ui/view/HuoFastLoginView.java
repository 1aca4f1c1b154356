/*
 * Shows a fast-login panel that signs the user in as soon as it becomes visible. setUid stores a
 * uid and inflates the layout, wires the change-account text to the logout listener and attaches a
 * spinner to the loading image. setVisibility(VISIBLE) then prefers a cached TapTap account,
 * handing its access token to onCloseFastLogin. Otherwise it falls back to the latest locally
 * saved account and calls onAutoLogin or onHFLogin. setUid must run first, because the name
 * TextView is only looked up during setupUI. The login listener must also be set first, or showing
 * the view does nothing.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.db.impl.AccountDao;
import com.game.sdk.domain.SavedAccount;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

public class HuoFastLoginView extends FrameLayout implements View.OnClickListener {

    private ImageView huoIvFastLoading;
    private TextView huoTvFastUserName;
    private TextView huoTvFastChangeAccount;

    private Handler handler = new Handler();

    private OnHFLoginListener onHFLoginListener;
    private OnHFLoutListener onHFLoutListener;

    private String uid;

    public HuoFastLoginView(Context context) {
        this(context, null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Spinner animation: turns 0 to 355 degrees about the view's centre in 888 ms at constant
     * speed, restarting endlessly.
     */
    private Animation rotaAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 355, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(888);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        return rotateAnimation;
    }


    /**
     * Resolves the layout and view ids by name through RUtils, so the ids need not be compiled
     * into this class. The null checks let a layout lacking the loading image or change-account
     * text still load.
     */
    private void setupUI() {
        LayoutInflater.from(getContext()).inflate(RUtils.layout(getContext(), "huo_sdk_include_fast_login"), this);
        huoIvFastLoading = findViewById(RUtils.id(getContext(), "huo_sdk_iv_fastLoading"));
        huoTvFastUserName = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastUserName"));
        huoTvFastChangeAccount = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastChangeAccount"));
        if (huoTvFastChangeAccount != null) {
            huoTvFastChangeAccount.setOnClickListener(this);
        }

        if (huoIvFastLoading != null) {
            // setAnimation only attaches the animation; it plays when the view is next drawn.
            huoIvFastLoading.setAnimation(rotaAnimation());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-account text registers this class as its click listener, so other clicks
        // fall through.
        if (v == huoTvFastChangeAccount) {
            if (onHFLoutListener != null) {
                onHFLoutListener.onHFLogout();
            }
        }
    }

    /**
     * After a configuration change such as rotation, the first child, which is the inflated layout
     * root, gets left and right margins of 20dp converted to pixels.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin = MetricUtil.getDip(getContext(), 20f);
        }
    }

    /**
     * Clears everything queued on the handler so nothing posted there runs after the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnHFLoginListener(OnHFLoginListener onHFLoginListener) {
        this.onHFLoginListener = onHFLoginListener;
    }

    public void setOnHFLoutListener(OnHFLoutListener onHFLoutListener) {
        this.onHFLoutListener = onHFLoutListener;
    }

    /**
     * Each call with VISIBLE starts a fresh login attempt, so showing the view twice fires the
     * listener callbacks twice.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {//显示后登陆
            if (onHFLoginListener == null) {
                return;
            }
            //自动登录
            TapTapAccount account = TapTapLogin.getCurrentTapAccount();
            // A current TapTap account wins over any locally saved account.
            boolean hasTapLoginCache = account != null;
            if (hasTapLoginCache) {//通过tap缓存登录
                String nickName = account.getName();
                AccessToken token = account.getAccessToken();
                huoTvFastUserName.setText("欢迎您，" + nickName);
                // The TapTap path ends here and never consults AccountDao or the uid.
                onHFLoginListener.onCloseFastLogin(token);
            } else {//通过本地保存的账号登录

                // If no saved account exists, no callback fires and the panel stays as it is.
                SavedAccount user = AccountDao.get(getContext()).latest();
                if (user != null) {
                    huoTvFastUserName.setText("欢迎您，" + user.name);
                    // A non-empty uid selects onAutoLogin; otherwise the saved name, password and phone
                    // fields are handed to onHFLogin.
                    if (!TextUtils.isEmpty(uid)) {//快登
                        onHFLoginListener.onAutoLogin(uid);
                    } else {
                        onHFLoginListener.onHFLogin(user.name, user.password, user.phone);
                    }
                }
            }
        }
    }

    public interface OnHFLoginListener {
        /**
         * 自动登录
         */
        void onAutoLogin(String uid);

        void onHFLogin(String name, String pwd, String phone);

        void onCloseFastLogin(AccessToken accessToken);
    }

    public interface OnHFLoutListener {
        void onHFLogout();
    }

    /**
     * Must be called before the view is made visible, because it also builds the UI that
     * setVisibility writes to.
     */
    public void setUid(String uid) {
        this.uid = uid;
        setupUI();
    }
}
