/*
 * Receives the user and account calls that JSCommonApi forwards from a web page; the void actions
 * other than the token ones arrive on the UI thread, the getters on the bridge thread.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页中用户相关的调用
 */
public interface IUserHandler {

    void setToken(String token);

    void resetToken();

    /**
     * 切换账号
     */
    void changeAccount();

    void logout();

    /**
     * 实名认证结果（json）
     */
    void authIdentify(String js);

    /**
     * Called off the UI thread, so implementations must be safe to read from there.
     */
    String getToken();

    String getRoleInfo();

    String getRsaKey();

    String getClientKey();

    String getClientId();

    String getAppId();

    String getAgent();

    void loginRetUrl(String url);

    /**
     * 选择已有账号登录
     */
    void selectAccountLogin(String account, String passWord);

    /**
     * 悬浮球：0 隐藏，1 显示
     */
    void switchFloat(int show);
}
