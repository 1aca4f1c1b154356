/*
 * Hosts a full-screen web page opened from the float menu, with the intent action choosing the
 * mode: agreement, forgotten password, wx or other payment, survey, or untitled for any other
 * action. onCreate builds the layout, reads the extras in initData, then setupUI binds a
 * JSCommonApi bridge named huo, with a UserHandler and this activity as pay handler, and loads the
 * url. In the two payment modes, leaving the page (pause or lost focus) sets wxQuery, and
 * regaining focus turns it into one delayed queryOrder for the intent's orderId and money. Survey
 * mode watches for a completion URL, records the member's flag and closes; a ReloadEvent closes
 * any mode.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.db.impl.MemberFlagDao;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.gamesdk.MasterConfig;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.kuaifu.KuaiFu;
import com.zenrotor.sdkmaster.event.ReloadEvent;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.UserHandler;
import com.zenrotor.sdkmaster.ui.view.MasterTitleView;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮菜单的跳转links界面
 */
public class FloatMenuWebActivity extends DLBasePluginActivity implements MasterTitleView.OnMTitleCloseListener, IPayHandler {

    private static final String THANK_YOU_MESSAGE = "感谢您的参与，界面即将自动关闭。";
    private static final int DELAY_MILLIS = 2000;

    /**
     * Created in onCreate on the main thread, so the delayed order query runs on the UI thread.
     */
    Handler handler;

    HuoWebView webview;
    KuaiFu kuaiFu;


    /**
     * True when the user left a payment page and its result is still unqueried; set by onPause or
     * focus loss, cleared when a query starts.
     */
    private boolean wxQuery = false;

    private String url;
    private String orderId;
    private String action;

    /**
     * From the money extra in payment modes; stays 0 otherwise, yet is still passed to queryOrder
     * and paymentError.
     */
    private float money;

    private boolean iswxPay = false;  // 是否是微信支付
    private boolean isotPay = false;  // 是其他支付

    private static final int CODE_PAY_FAIL = -1;
    private static final int CODE_PAY_CANCEL = -2;
    private boolean isWindowFocused = false;


    @Override
    public void payResult(String open_order_id, String hs_order_id, String code, String msg) {
        // Only the open order id is used; the hs order id, code and message are ignored and the
        // result comes from the order query.
        payNotify(open_order_id);
    }

    private void setupUI() {
        // Runs after initData because loadUrl needs the url it reads and the survey check needs
        // the action read in onCreate.
        JSCommonApi api = new JSCommonApi(that, webview, "andsdk");
        api.setIUserHandler(new UserHandler(that));
        api.setIPayHandler(this);
        webview.addJavascriptInterface(api, "huo");

        if (MasterConfig.ACTION_SURVEY.equals(action)) {
            surveyAction();
        }
        webview.loadUrl(url);
    }

    private void surveyAction() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("setWebViewClient", "onRenderProcessGone url=" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Log.d("setWebViewClient", "onRenderProcessGone url=");
                return super.onRenderProcessGone(view, detail);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("setWebViewClient", "shouldOverrideUrlLoading url=" + view.getUrl());
                // Any navigation whose URL contains "complete" starts the closing sequence, and
                // each match schedules its own close; returning the default result still lets the
                // page load that URL.
                String url = request.getUrl().toString();
                if (url.contains("complete")) {
                    Toast.makeText(that, THANK_YOU_MESSAGE, Toast.LENGTH_SHORT).show();
                    closeActivityAfterDelay();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    // 使用Handler进行延迟操作
    private void closeActivityAfterDelay() {
        // Runs on the main looper after DELAY_MILLIS (2000 ms); the survey is marked done only
        // when the user has a mem_id, but the float view is removed and the activity closed either
        // way.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String memId = InnerSdkManager.getInstance().user.mem_id;
            if (memId != null) {
                onSubmitSurvey(memId);
            }
            InnerSdkManager.getInstance().removeFloatView();
            // 关闭当前Activity
            finish();
        }, DELAY_MILLIS);
    }


    // 问卷提交完成后更新本地记录
    public void onSubmitSurvey(String memId) {
        // Stores the done flag for this member through MemberFlagDao, keyed by memId.
        MemberFlagDao flagDao = new MemberFlagDao(this);
        flagDao.setFlag(memId, true);
    }

    @Override
    public void payNotify(String orderId) {
        // Uses the money from the intent, not any amount from a payment callback.
        InnerSdkManager.getInstance().queryOrder(FloatMenuWebActivity.this, orderId, money, "支付成功，等待处理");
    }

    @Override
    public void callGood(String args) {
        // Treats the whole JS argument string as the order id.
        InnerSdkManager.getInstance().queryOrder(FloatMenuWebActivity.this, args, money, "支付成功，等待处理");
    }

    @Override
    public void huoPay(String args) {
        huoGood(args);
    }

    // 读取 real_amount 并拉起插件支付
    @SuppressWarnings("all")
    @Override
    public void huoGood(String args) {

        // args must be JSON with a numeric real_amount; if it is missing or the JSON is bad, the
        // JSONException is only logged and no payment starts. The full args string also goes to
        // the plugin.
        double amount = 0;
        try {
            JSONObject jsonObject = new JSONObject(args);
            amount = jsonObject.getDouble("real_amount");

            HuoPayApi.getInstance().startPluginPay(that,new IPayListener() {
                @Override
                public void paySuccess(String orderId, float money) {
                    LogUtils.e("pay_success",orderId);
                    LogUtils.e("pay_success",money);

                    InnerSdkManager.getInstance().queryOrder(FloatMenuWebActivity.this, orderId, money, "支付成功，等待处理");
                }

                @Override
                public void payFail(String orderId, float money, boolean isQueryOrder, String msg) {
                    LogUtils.e("pay_orderId",orderId);
                    LogUtils.e("pay_money",money);
                    LogUtils.e("pay_queryOrder",isQueryOrder);
                    LogUtils.e("pay_msg",msg);
                    // A failure that still needs checking is queried now and clears wxQuery, so
                    // the next focus gain does not query the same order again; otherwise
                    // CODE_PAY_FAIL is reported and the page closes.
                    if (isQueryOrder){  //为true 代表去查询
                        wxQuery = false; // 这次查询就是支付页回来时的查询
                        InnerSdkManager.getInstance().queryOrder(FloatMenuWebActivity.this, orderId, money, msg);
                    }else {
                        InnerSdkManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                        finish();
                    }
                }
            }, (float) amount, args);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the FORBID_BACK_CLOSE extra only outside payment modes; it decides what
     * onBackPressed passes to setBackFinish.
     */
    private boolean forbidBackClose = false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Orientation and immersive mode are applied before any view is built.
        setScreenOrientation();
        //隐藏虚拟按键
        fixGameHideNavBar();

        handler = new Handler();

        RelativeLayout view = new RelativeLayout(this);
        view.setId(ID.next());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        webview = new HuoWebView(this);
        webview.setId(ID.next());

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Title height from MetricUtil.getHeightPercent with 0.08f; reused as the web view's top
        // margin so the page starts below the title.
        int titleH = MetricUtil.getHeightPercent(this, 0.08f);

        String tip = "";
        if (intent != null) {
            action = intent.getAction();
            if (MasterConfig.ACTION_SDK_AGREE.equals(action)) {
                tip = "用户协议";
            } else if (MasterConfig.ACTION_SDK_FORGET.equals(action)) {
                tip = "忘记密码";
            } else if (MasterConfig.ACTION_SDK_WXPAY.equals(action)) {
                tip = "支付";
                iswxPay = true;
            } else if (MasterConfig.ACTION_SDK_OTPAY.equals(action)) {
                tip = "支付";
                isotPay = true;
            } else if (MasterConfig.ACTION_SURVEY.equals(action)) {
                tip = "问卷调查";
            }

            // For an action outside the five known ones tip stays empty, and the web view fills
            // the screen with no title.
            if (!tip.isEmpty()) {
                webParams.setMargins(0, titleH, 0, 0);
                // The title view is added before the web view, so the web view is drawn above it
                // and only the margin strip leaves the title visible.
                addTitleView(view, tip, titleH);
            }
        }

        webview.setLayoutParams(webParams);
        view.addView(webview);

        initData();

        setupUI();
        // Pairs with the unregister in onDestroy and lets getReloadEvent receive events.
        EventBus.getDefault().register(this); 
        setContentView(view);
    }

    private void initData() {
        // KuaiFu exists only outside payment modes, so forwarding of activity and permission
        // results is skipped in payment modes.
        if (!iswxPay && !isotPay) { //非支付
            kuaiFu = new KuaiFu(that);
            kuaiFu.setWebView(webview);

            forbidBackClose = getIntent().getBooleanExtra(FORBID_BACK_CLOSE, false);
        } else {
            money = getIntent().getFloatExtra("money", 0);
            orderId = getIntent().getStringExtra("orderId");
        }
        url = getIntent().getStringExtra("url");
        LogUtils.e("float url=" + url);

        // Checked only after onCreate has set iswxPay; the cancel is reported with the intent's
        // money before finishing.
        if (iswxPay && !isInstallWx()) {
            Toast.makeText(that, "您未安装微信，请先安装微信后使用微信支付", Toast.LENGTH_LONG).show();
            cancelPay();
            finish();
        }
    }

    /**
     * 取消支付回调
     */
    private void cancelPay() {
        InnerSdkManager.getInstance().paymentError(CODE_PAY_CANCEL, "用户取消支付", money);
    }

    private boolean isInstallWx() {
        Uri uri = Uri.parse("weixin://");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName component = intent.resolveActivity(getApplicationContext().getPackageManager());
        return (component != null);
    }

    public static final String FORBID_BACK_CLOSE = "forbid_back_close";

    @Override
    public void onBackPressed() {
        // Passes !forbidBackClose to setBackFinish.
        if (forbidBackClose) {
            setBackFinish(false);
        } else {
            setBackFinish(true);
        }
    }

    private void addTitleView(RelativeLayout view, String tip, int titleH) {
        MasterTitleView titleView = new MasterTitleView(this);
        titleView.setText(tip);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView.setOnMTitleCloseListener(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setPadding(0, MetricUtil.getDip(this, 8), 0, MetricUtil.getDip(this, 8));

        titleView.setLayoutParams(titleParams);
        view.addView(titleView);
    }

    @Override
    public void onMTClose() {
        // Clearing iswxPay after finish keeps later pause or focus callbacks from scheduling an
        // order query.
        finish();
        iswxPay = false;
    }


    @Override
    public void onDestroy() {
        // The web view is hidden, emptied and detached from its parent before destroy, and the
        // field is nulled.
        if (webview != null) {
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }

        if (kuaiFu != null) {
            kuaiFu.clean();
            kuaiFu = null;
        }

        EventBus.getDefault().unregister(this);

        // Clears the payment flags, so no further pause or focus callback marks a query during
        // teardown.
        iswxPay = false;
        isotPay = false;

        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void getReloadEvent(ReloadEvent event) {
        // Any ReloadEvent posted while registered closes the activity, whatever the mode.
        finish();
    }

    @Override
    public void onResume() {
        // Called before super.onResume so that returning to this screen has no transition
        // animation.
        overridePendingTransition(0, 0);  // 取消切换动画
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing during a payment page marks the result for a query on the next focus gain.
        if (iswxPay || isotPay) { // 支付界面不可见时，需要重新查询订单
            wxQuery = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pauses the web view; checkPayAction resumes it when the window regains focus.
        webview.onPause();
    }


    //隐藏虚拟按键
    public void fixGameHideNavBar() {
        // Hides the bars now, and the listener below reapplies the flags whenever system UI
        // visibility changes, such as after a swipe brings the bars back.
        setNavBarUIHide();
        // 系统栏再次显示时重新隐藏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setNavBarUIHide();
            }
        });
    }

    private void setNavBarUIHide() {
        //隐藏navigationBar
        View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags, and
        // the LAYOUT_* flags lay out content as if the bars were hidden, so nothing shifts.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    // 窗口重新获得焦点时检查支付结果
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is recorded before handleFocusChange reads it.
        isWindowFocused = hasFocus;
        handleFocusChange();
    }

    /**
     * 将结果转交给快付处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (kuaiFu != null) {
            kuaiFu.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 将权限申请结果转交给快付处理
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (kuaiFu != null) {
            kuaiFu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    //按下键盘上返回按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history; only on its first page does the key reach
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            //返回上个页面
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void handleFocusChange() {
        if (isWindowFocused) {
            checkPayAction();
        } else if (iswxPay || isotPay) {
            // Losing focus in a payment mode also counts as leaving, for example when a payment
            // app comes to the front.
            wxQuery = true;
        }
    }

    private void checkPayAction() {
        overridePendingTransition(0, 0); // 取消切换动画
        // Resumes the web view on every focus gain, not only in payment modes.
        webview.onResume();

        if (iswxPay || isotPay) {
            if (wxQuery) {
                // Cleared before posting, so one return to the window gives one query; a second
                // needs another pause or focus loss.
                wxQuery = false; // 再次离开支付页后才需要再查
                Toast.makeText(this, "查询支付结果...", Toast.LENGTH_SHORT).show();
                // Posts the query 2000 ms later with the intent's orderId and money, passing the
                // failure text as its message.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //查询订单--防止没有SDK没有回调
                        InnerSdkManager.getInstance().queryOrder(FloatMenuWebActivity.this, orderId, money, "支付失败");
                    }
                }, 2000);
            }
        }
    }
    /**
     * 设置屏幕方向
     */
    private void setScreenOrientation() {
        int screenOri = InnerSdkManager.getInstance().getScreenOrientation();
            // Only YLSDK.Landscape gives sensor landscape; every other value locks portrait.
            if (screenOri == YLSDK.Landscape) { // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
    }
}
