/*
 * Bridges a web page's JavaScript to the SDK: each annotated method is reachable from the page and
 * forwards to the user or pay handler set after construction. Getters and the token setters run on
 * the WebView's bridge thread and return at once; actions are posted to the Activity's UI thread,
 * so the page's call returns before the handler runs, in the order the calls arrived.
 */
package com.zenrotor.sdkweb.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenrotor.sdkweb.view.IPayHandler;
import com.zenrotor.sdkweb.view.IUserHandler;

/**
 * 网页的 JS 接口（以 "huo" 注入），把页面调用交给 IUserHandler / IPayHandler。
 * WebView 在后台线程调用这些方法：取值直接返回，操作切到界面的主线程执行。
 */
public class JSCommonApi {

    /**
     * Used only for runOnUiThread, so handler actions run where views may be touched.
     */
    private final Activity activity;
    /**
     * Must be set through setIUserHandler before the page calls any user method, since every one
     * of them dereferences it.
     */
    private IUserHandler userHandler;
    /**
     * Same rule as userHandler, for the pay methods.
     */
    private IPayHandler payHandler;

    /**
     * @param webView    注入本接口的 WebView
     * @param deviceType 客户端类型
     */
    public JSCommonApi(Activity activity, WebView webView, String deviceType) {
        this.activity = activity;
    }

    public void setIUserHandler(IUserHandler userHandler) {
        this.userHandler = userHandler;
    }

    public void setIPayHandler(IPayHandler payHandler) {
        this.payHandler = payHandler;
    }

    // ---------- 用户 ----------

    // token 只是保存，直接执行，页面随后的 getToken 即可读到
    @JavascriptInterface
    public void setToken(String token) {
        userHandler.setToken(token);
    }

    @JavascriptInterface
    public void resetToken() {
        // Like setToken, this runs on the bridge thread, so a following getToken from the page
        // sees the reset.
        userHandler.resetToken();
    }

    @JavascriptInterface
    public void changeAccount() {
        activity.runOnUiThread(() -> userHandler.changeAccount());
    }

    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(() -> userHandler.logout());
    }

    @JavascriptInterface
    public void authIdentify(String js) {
        activity.runOnUiThread(() -> userHandler.authIdentify(js));
    }

    @JavascriptInterface
    public String getToken() {
        // Runs on the bridge thread, not the UI thread, so the handler's getters must be callable
        // from a background thread.
        return userHandler.getToken();
    }

    @JavascriptInterface
    public String getRoleInfo() {
        return userHandler.getRoleInfo();
    }

    @JavascriptInterface
    public String getRsaKey() {
        return userHandler.getRsaKey();
    }

    @JavascriptInterface
    public String getClientKey() {
        return userHandler.getClientKey();
    }

    @JavascriptInterface
    public String getClientId() {
        return userHandler.getClientId();
    }

    @JavascriptInterface
    public String getAppId() {
        return userHandler.getAppId();
    }

    @JavascriptInterface
    public String getAgent() {
        return userHandler.getAgent();
    }

    @JavascriptInterface
    public void loginRetUrl(String url) {
        activity.runOnUiThread(() -> userHandler.loginRetUrl(url));
    }

    @JavascriptInterface
    public void selectAccountLogin(String account, String passWord) {
        activity.runOnUiThread(() -> userHandler.selectAccountLogin(account, passWord));
    }

    @JavascriptInterface
    public void switchFloat(int show) {
        // Per IUserHandler, 0 hides the floating ball and 1 shows it; the int is passed on
        // unchecked.
        activity.runOnUiThread(() -> userHandler.switchFloat(show));
    }

    // ---------- 支付 ----------

    @JavascriptInterface
    public void payResult(String open_order_id, String hs_order_id, String code, String msg) {
        // The page's underscore argument names reach the handler unchanged and in the same order.
        activity.runOnUiThread(() -> payHandler.payResult(open_order_id, hs_order_id, code, msg));
    }

    @JavascriptInterface
    public void payNotify(String orderId) {
        activity.runOnUiThread(() -> payHandler.payNotify(orderId));
    }

    @JavascriptInterface
    public void callGood(String args) {
        activity.runOnUiThread(() -> payHandler.callGood(args));
    }

    @JavascriptInterface
    public void huoPay(String args) {
        activity.runOnUiThread(() -> payHandler.huoPay(args));
    }

    @JavascriptInterface
    public void huoGood(String args) {
        activity.runOnUiThread(() -> payHandler.huoGood(args));
    }
}
