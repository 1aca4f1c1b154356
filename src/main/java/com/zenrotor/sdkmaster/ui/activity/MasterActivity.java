/*
 * One activity serves three flows, chosen by the intent action in onCreate: login, an
 * anti-addiction notice and a cashier. In login mode, show() swaps every screen into one
 * FrameLayout. The fields fastLoginView, loginView and quickFragment, checked through null and
 * getParent(), tell onBackPressed and the login callbacks which screen is on top. Login requests
 * go through InnerSdkManager, and their callbacks finish the activity once the SDK confirms
 * success. The cashier builds one button per pay way and hands off either to plugin pay or to
 * FloatMenuWebActivity.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.db.impl.AccountDao;
import com.game.sdk.domain.SavedAccount;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.bean.Profile;
import com.zenrotor.gamesdk.MasterConfig;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.sdkjar.util.YLDialogManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.view.HuoFastLoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.LoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.SelectLoginNewView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.QuickRegisterFragment;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * SDK界面：按action显示登录（com.xdw.hs.login）、防沉迷提示（com.xdw.hs.anti）或收银台（com.xdw.hs.pay）。
 * 登录的几个表单的回调由本类实现（LoginView 的三个监听）。
 */
public class MasterActivity extends FragmentActivity implements LoginView.MobileRegisterListener,
        LoginView.AccountRegisterListener, LoginView.QuickRegisterListener {

    private static final String URL_USER_AGREEMENT = "https://sdkapi.example/agreement/user";
    private static final String URL_PRIVACY = "https://sdkapi.example/agreement/privacy";
    private static final String URL_FORGET = "https://sdkapi.example/forget";

    /**
     * Codes passed to paymentError: -1 when plugin pay fails without an order query, -2 when the
     * user closes the cashier or presses back.
     */
    private static final int CODE_PAY_FAIL = -1;
    private static final int CODE_PAY_CANCEL = -2;

    /**
     * Single root view; show() replaces its only child, while the anti and cashier panels are
     * added to it directly.
     */
    private FrameLayout container;
    /**
     * Read once in onCreate and checked again in onBackPressed; null when the intent has no
     * action.
     */
    private String action;

    /**
     * Kept after show() detaches it, so getParent() == null means the fast-login screen is no
     * longer on top.
     */
    private HuoFastLoginView fastLoginView;
    /**
     * Created once and reused, so the form keeps its state when the user goes back to the select
     * page and returns.
     */
    private LoginView loginView;
    /**
     * Non-null exactly while the quick-register panel is showing; show() removes the fragment and
     * sets this back to null.
     */
    private QuickRegisterFragment quickFragment;

    /**
     * Both are set only by showCashier; outside cashier mode amount stays 0.
     */
    private PayPageResultBean payData;
    private float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 界面都由代码按intent重建，不恢复旧的fragment（它们的容器id已不存在）
        super.onCreate(null);
        setScreenOrientation();
        container = new FrameLayout(this);
        container.setId(ID.next());
        setContentView(container);

        action = getIntent().getAction();
        // An unknown or missing action matches no branch and leaves the container empty.
        if (MasterConfig.ACTION_LOGIN.equals(action)) {
            boolean logout = getIntent().getBooleanExtra(MasterConfig.ACTION_LOGOUT, false);
            // Fast login is chosen only when the intent does not ask for logout and a saved
            // account or a cached TapTap account exists; with the logout extra set to true, the
            // select page always appears.
            if (!logout && (AccountDao.get(this).latest() != null || TapTapLogin.getCurrentTapAccount() != null)) {
                showFastLogin();
            } else {
                showSelectLogin();
            }
        } else if (MasterConfig.ACTION_ANTI.equals(action)) {
            showAnti();
        } else if (MasterConfig.ACTION_SDK_PAY.equals(action)) {
            showCashier();
        }
    }

    /**
     * 返回键：快速注册 → 登录表单 → 选择页；选择页、快速登录上返回是取消登录；收银台上返回是取消支付
     */
    @Override
    public void onBackPressed() {
        if (MasterConfig.ACTION_SDK_PAY.equals(action)) {
            cancelPay();
            return;
        }
        if (quickFragment != null) {
            showLogin(-1);
            return;
        }
        if (loginView != null && loginView.getParent() != null) {
            showSelectLogin();
            return;
        }
        if (MasterConfig.ACTION_LOGIN.equals(action)) {
            InnerSdkManager.getInstance().loginCancel();
        }
        super.onBackPressed();
    }

    /* ---------------- 登录 ---------------- */

    /**
     * 有保存的账号或TapTap缓存时自动登录，失败回到选择页
     */
    private void showFastLogin() {
        fastLoginView = new HuoFastLoginView(this);
        fastLoginView.setUid(InnerSdkManager.getInstance().getUid());
        fastLoginView.setOnHFLoginListener(new HuoFastLoginView.OnHFLoginListener() {
            @Override
            public void onAutoLogin(String uid) {
                // Ignores the uid argument and logs in with the most recently saved account,
                // passing its name, password and phone so they are saved again on success.
                SavedAccount user = AccountDao.get(MasterActivity.this).latest();
                accountLogin(user.name, user.password, user.phone, "login");
            }

            @Override
            public void onHFLogin(String name, String pwd, String phone) {
                accountLogin(name, pwd, phone, "login");
            }

            @Override
            public void onCloseFastLogin(AccessToken accessToken) {
                // The token argument is not used; the current TapTap account is read again and
                // sent through the third-party login.
                tapAccountLogin(TapTapLogin.getCurrentTapAccount());
            }
        });
        // Switching accounts moves to the select page, which detaches fastLoginView; a login
        // already in flight sees this and drops its result.
        fastLoginView.setOnHFLoutListener(this::showSelectLogin);
        show(fastLoginView, ViewGroup.LayoutParams.WRAP_CONTENT);
        fastLoginView.setVisibility(View.VISIBLE);//显示后开始登录
    }

    private void showSelectLogin() {
        // A fresh select view is built on every call; only the login form is cached.
        SelectLoginNewView selectView = new SelectLoginNewView(this);
        selectView.setAgreementActionListener(new SelectLoginNewView.OnAgreementActionListener() {
            @Override
            public void onUserAgreementClick() {
                openWeb(MasterConfig.ACTION_SDK_AGREE, URL_USER_AGREEMENT);
            }

            @Override
            public void onPrivacyPolicyClick() {
                openWeb(MasterConfig.ACTION_SDK_AGREE, URL_PRIVACY);
            }
        });
        selectView.setLoginActionListener(type -> {
            switch (type) {
                case ACCOUNT:
                    showLogin(1);
                    break;
                case ONE_CLICK://读不到本机号码，改用手机验证码登录
                    showLogin(0);
                    break;
                case THIRD_PARTY:
                    tapLogin();
                    break;
            }
        });
        show(selectView, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示登录表单（一个Activity只建一次）
     *
     * @param tab 0 手机登录，1 账号登录（没有账号页时停在手机页），-1 不切换
     */
    private void showLogin(int tab) {
        if (loginView == null) {
            loginView = new LoginView(this);
            // Back on the form returns to the select page; all of the form's other listeners are
            // implemented by this activity.
            loginView.setOnLoginBackListener(this::showSelectLogin);
            loginView.setMobileRegisterListener(this);
            loginView.setAccountRegisterListener(this);
            loginView.setQuickRegisterListener(this);
        }
        show(loginView, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pager is found by a depth-first search of the form's views; if none is found, the
        // tab request is ignored.
        ViewPager pager = findPager(loginView);
        // Tab -1 keeps the current page, for example when coming back from quick register to
        // whichever form was open.
        if (tab >= 0 && pager != null) {
            pager.setCurrentItem(tab);
        }
    }

    /**
     * 快速注册页放在白色面板上，和其他登录表单一样
     */
    private void showQuickRegister() {
        FrameLayout panel = new FrameLayout(this);
        panel.setId(ID.next());
        panel.setBackgroundColor(Color.WHITE);
        // show() must run before quickFragment is assigned; in the other order, show() would
        // remove the new fragment at once.
        show(panel, ViewGroup.LayoutParams.WRAP_CONTENT);
        quickFragment = QuickRegisterFragment.getInstance(false);
        quickFragment.setQuickRegisterGlobalListener(loginView);
        // Commits synchronously, so the fragment is attached before this returns, and does not
        // throw if the state was already saved.
        getSupportFragmentManager().beginTransaction().add(panel.getId(), quickFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * 换成给定的视图（移走快速注册页）
     */
    private void show(View view, int height) {
        // The fragment is removed synchronously before the views are cleared, while its panel is
        // still in place.
        if (quickFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(quickFragment).commitNowAllowingStateLoss();
            quickFragment = null;
        }
        // Previous views are only detached; fields that still point at them see getParent() ==
        // null.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                Gravity.CENTER));
    }

    /**
     * Returns the first ViewPager found depth-first, the view itself included, or null when there
     * is none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private void tapLogin() {
        // Asks TapTap only for the public profile; success continues to the server login, failure
        // reports code -1, and cancel reports a cancelled login.
        TapTapLogin.loginWithScopes(this, new String[]{"public_profile"}, new TapTapLogin.LoginCallback() {
            @Override
            public void onSuccess(TapTapAccount account) {
                tapAccountLogin(account);
            }

            @Override
            public void onFail(String msg) {
                InnerSdkManager.getInstance().loginError(false, -1, msg);
            }

            @Override
            public void onCancel() {
                InnerSdkManager.getInstance().loginCancel();
            }
        });
    }

    private void tapAccountLogin(TapTapAccount account) {
        // The profile is handed to InnerSdkManager before the server login starts; the null name
        // and password make loginCallback save the server's values.
        Profile profile = account.getProfile();
        InnerSdkManager.getInstance().taploginSuccess(profile);
        InnerSdkManager.getInstance().THLogin(new Oauth("taptap", profile.getOpenId(), profile.getUnionId(),
                profile.getName(), profile.getAvatar()), loginCallback(null, null, null));
    }

    private void accountLogin(String name, String pwd, String phone, String type) {
        // type is either login or register; phone is not sent and is only passed on for saving
        // after success.
        InnerSdkManager.getInstance().MTLogin(new Mem(name, pwd, type), loginCallback(name, pwd, phone));
    }

    /**
     * 登录请求的回调：成功后保存账号、通知游戏并关闭界面；失败通知游戏，留在表单上（快速登录失败回到选择页）
     *
     * @param name 保存的账号名，null 时用服务端返回的用户名
     * @param pwd  保存的密码，null 时用服务端返回的密码
     */
    private BaseServerCallback<User> loginCallback(final String name, final String pwd, final String phone) {
        // Captured when the request starts: whether the fast-login screen was showing at that
        // moment.
        final boolean fast = fastLoginView != null && fastLoginView.getParent() != null;
        return new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                // Example: fast login sends a request, then the user taps switch account and the
                // select page replaces it; when the reply arrives, fast is true but the view is
                // detached, so the result is ignored.
                if (fast && fastLoginView.getParent() == null) {
                    return;//快速登录中点了“切换账号”，不用这次登录的结果
                }
                // An explicit name and password win; for TapTap login both are null, so the
                // username and password returned in User are saved.
                InnerSdkManager.getInstance().sdkloginSuccess(name != null ? name : user.username,
                        pwd != null ? pwd : user.password, phone, user, new BaseServerCallback() {
                            @Override
                            public void onSuccess(Object data, String msg) {
                                // The activity closes only once sdkloginSuccess reports success
                                // through this callback.
                                finish();
                            }
                        });
            }

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().loginError(false, code, msg);
                // Only a failed fast login moves to the select page; on the forms, the user stays
                // to correct the input.
                if (fastLoginView != null && fastLoginView.getParent() != null) {
                    showSelectLogin();
                }
            }
        };
    }

    private void openWeb(String webAction, String url) {
        // The web page opens on top without finishing this activity, so back returns here.
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.setAction(webAction);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 手机登录：phone 为手机号，code 为短信验证码
    @Override
    public void onMLoginRegisterListener(String phone, String code) {
        // The phone number is saved as both the account name and the phone; with no password, the
        // one returned by the server is saved.
        InnerSdkManager.getInstance().loginwithPhonecode(new Sms(phone, code), loginCallback(phone, null, phone));
    }

    @Override
    public void onMLoginGetVoiceCodeListener() {
        // 表单没有把手机号交出来，发不了语音验证码
        Toast.makeText(this, "暂不支持语音验证码，请使用短信验证码", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both overloads send type login; the third argument of the second overload is not used.
     */
    @Override
    public void OnLoginAccountListener(String account, String pwd) {
        accountLogin(account, pwd, null, "login");
    }

    @Override
    public void OnLoginAccountListener(String account, String pwd, String type) {
        accountLogin(account, pwd, null, "login");
    }

    /**
     * Both registration callbacks send type register with the entered credentials, which are saved
     * on success.
     */
    @Override
    public void onRegAccountListener(String account, String pwd) {
        accountLogin(account, pwd, null, "register");
    }

    @Override
    public void onLoginRandomRegisterListener(String account, String pwd) {
        accountLogin(account, pwd, null, "register");
    }

    @Override
    public void OnAccountForgetListener() {
        openWeb(MasterConfig.ACTION_SDK_FORGET, URL_FORGET);
    }

    @Override
    public void OnAgreeListener() {
        openWeb(MasterConfig.ACTION_SDK_AGREE, URL_USER_AGREEMENT);
    }

    /**
     * 手机/账号页上是去快速注册，快速注册页上是回到登录表单
     */
    @Override
    public void OnQuickLoginListener() {
        // The same callback toggles between pages; quickFragment tells which page raised it.
        if (quickFragment != null) {
            showLogin(-1);
        } else {
            showQuickRegister();
        }
    }

    /* ---------------- 防沉迷 ---------------- */

    private void showAnti() {
        // There is no navigation of its own here: back falls through to the default and finishes
        // the activity without a login or pay callback.
        LinearLayout panel = panel();
        TextView msg = text(InnerSdkManager.getInstance().antiMsg, 15);
        msg.setTag("anti_msg");
        panel.addView(msg);
        Button ok = button("确定");
        ok.setTag("anti_ok");
        ok.setOnClickListener(v -> finish());
        panel.addView(ok);
        container.addView(panel, panelParams());
    }

    /* ---------------- 收银台 ---------------- */

    private void showCashier() {
        Intent intent = getIntent();
        // The whole bean is read from the serializable extra "data"; the product name and coupon
        // details come from separate extras.
        payData = (PayPageResultBean) intent.getSerializableExtra("data");
        amount = payData.getReal_amount();

        LinearLayout panel = panel();
        LinearLayout head = new LinearLayout(this);
        head.addView(text("收银台", 18), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = text("✕", 18);
        close.setTag("cashier_close");
        close.setOnClickListener(v -> cancelPay());
        head.addView(close);
        panel.addView(head);

        panel.addView(text("商品：" + intent.getStringExtra("product_name"), 15));
        // Locale.CHINA fixes the decimal point; for example, amount 6.5 shows as 6.50.
        panel.addView(text(String.format(Locale.CHINA, "金额：%.2f元", amount), 15));
        // The coupon line appears only when the cp_id extra is non-zero; a missing price extra
        // shows as 0.0.
        if (intent.getIntExtra("cp_id", 0) != 0) {
            panel.addView(text("优惠券：" + intent.getStringExtra("title") + " -" + intent.getFloatExtra("price", 0), 15));
        }
        for (PayPageResultBean.PayWay way : payData.getPay_list()) {
            Button button = button(way.getName());
            button.setTag("pay_way_" + way.getPayway());
            // Each listener captures its own loop variable, so every button pays with its own way.
            button.setOnClickListener(v -> pay(way));
            panel.addView(button);
        }
        container.addView(panel, panelParams());
    }

    /**
     * 没有url的支付方式走插件支付，有url的在网页里支付（微信支付单独处理）
     */
    private void pay(PayPageResultBean.PayWay way) {
        String orderId = payData.getOrder_id();
        // An empty or null url selects plugin pay; anything else opens the web pay page.
        if (TextUtils.isEmpty(way.getUrl())) {
            String json;
            try {
                json = new JSONObject()
                        .put("order_id", orderId)
                        .put("real_amount", Double.parseDouble(Float.toString(amount)))
                        .put("pay_url", new Uri.Builder().scheme(way.getPayway()).authority("pay")
                                .appendQueryParameter("order_id", orderId).build().toString())
                        .toString();
            } catch (JSONException e) {
                // put only fails on a NaN or infinite amount, and that is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            YLDialogManager.getInstance().showDialog(this, "支付中...");//支付结果回调时关闭
            HuoPayApi.getInstance().startPluginPay(this, new IPayListener() {
                @Override
                public void paySuccess(String orderId, float money) {
                    // The reported success is confirmed by an order query, which is handed this
                    // activity; the activity is not finished here.
                    InnerSdkManager.getInstance().queryOrder(MasterActivity.this, orderId, money, "支付成功，等待处理");
                }

                @Override
                public void payFail(String orderId, float money, boolean isQueryOrder, String msg) {
                    if (isQueryOrder) {//由订单查询决定结果，查询后关闭界面
                        InnerSdkManager.getInstance().queryOrder(MasterActivity.this, orderId, money, msg);
                    } else {
                        // Without a query, the failure is reported at once with code -1 and the
                        // cashier closes.
                        InnerSdkManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                        finish();
                    }
                }
            }, amount, json);
        } else {
            Intent intent = new Intent(this, FloatMenuWebActivity.class);
            intent.setAction("wxpay".equals(way.getPayway()) ? MasterConfig.ACTION_SDK_WXPAY : MasterConfig.ACTION_SDK_OTPAY);
            intent.putExtra("url", way.getUrl());
            intent.putExtra("orderId", orderId);
            intent.putExtra("money", amount);
            startActivity(intent);
            finish();//结果由网页支付界面回调
        }
    }

    private void cancelPay() {
        // Reports code -2 with the cashier amount and closes; reached from the close mark and from
        // the back key.
        InnerSdkManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", amount);
        finish();
    }

    /* ---------------- 视图 ---------------- */

    private LinearLayout panel() {
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = MetricUtil.dip2px(this, 16);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    private FrameLayout.LayoutParams panelParams() {
        return new FrameLayout.LayoutParams(MetricUtil.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    private TextView text(String s, int sp) {
        TextView textView = new TextView(this);
        textView.setText(s);
        textView.setTextColor(Color.BLACK);
        // Size is in sp, so it follows the user's font scale; 6dp of vertical padding spaces the
        // rows.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setPadding(0, MetricUtil.dip2px(this, 6), 0, MetricUtil.dip2px(this, 6));
        return textView;
    }

    private Button button(String s) {
        Button button = new Button(this);
        button.setText(s);
        return button;
    }

    /**
     * 设置屏幕方向
     */
    private void setScreenOrientation() {
        // Landscape allows either landscape direction by sensor; any other setting locks portrait.
        if (InnerSdkManager.getInstance().getScreenOrientation() == YLSDK.Landscape) { // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
