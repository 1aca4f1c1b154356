/*
 * Answers calls from the web page's JS bridge by reading and writing SDK state. The token it sets
 * or clears is the shared SdkConstant.userToken that SignInterceptor sends as HS-Token, and the
 * getters give the page keys, ids and the role JSON. Account actions (logout, account switch,
 * saved-account login, real-name result) go to InnerSdkManager and finish the held activity, at
 * once or from the server callback. The activity passed in is kept for toasts and finishing.
 */
package com.zenrotor.sdkmaster.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.SdkNativeConstant;
import com.google.gson.Gson;
import com.zenrotor.gamesdk.SdkConfig;
import com.zenrotor.sdkmaster.SdkConstant;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.zenrotor.sdkweb.view.IUserHandler;

public class UserHandler implements IUserHandler {

    private Activity activity;

    public UserHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setToken(String token) {
        SdkConstant.userToken = token;
    }

    @Override
    public void resetToken() {
        // Clears with an empty string, so getToken afterwards returns "" rather than null.
        SdkConstant.userToken = "";
    }

    @Override
    public void changeAccount() {
        // Unlike logout, this also resets SdkConfig.HAS_CHANGE_ACCOUNT before logging out.
        activity.finish();
        SdkConfig.HAS_CHANGE_ACCOUNT = false;
        InnerSdkManager.getInstance().logout();
    }

    @Override
    public void logout() {
        activity.finish();
        InnerSdkManager.getInstance().logout();
    }

    @Override
    public void authIdentify(String js) { //回调实名认证信息
        LogUtils.d("identify_str", js);
        boolean error = false;
        // Empty input, JSON that parses to null, or a parse exception all mark an error; only a
        // parsed InnerAuthInfo is passed on.
        if (TextUtils.isEmpty(js)) {
            error = true;
        } else {
            try {
                InnerAuthInfo info = new Gson().fromJson(js, InnerAuthInfo.class);
                if (info != null) {
                    InnerSdkManager.getInstance().sdkloginSuccess(info, new BaseServerCallback() {
                        @Override
                        public void onSuccess(Object response, String msg) {
                            activity.finish();
                        }
                    });
                } else {
                    error = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
        }

        // On error the failure toast is shown, yet sdkloginSuccess is still called with null info,
        // and the activity closes only when that call reports success.
        if (error) {
            Toast.makeText(activity, "认证失败", Toast.LENGTH_SHORT).show();
            InnerSdkManager.getInstance().sdkloginSuccess(null, new BaseServerCallback() {
                @Override
                public void onSuccess(Object response, String msg) {
                    activity.finish();
                }
            });
        }
    }

    @Override
    public String getToken() {
        return SdkConstant.userToken;
    }

    @Override
    public String getRoleInfo() {
        return SdkConstant.GAME_ROLE_INFO_JSON;
    }

    @Override
    public String getRsaKey() {
        // Returns the same SdkNativeConstant.signKey that SignInterceptor appends to its signing
        // string.
        return SdkNativeConstant.signKey;
    }

    @Override
    public String getClientKey() {
        return SdkNativeConstant.clientKey;
    }

    @Override
    public String getClientId() {
        return PhoneInfoMap.getInstance().getClientId();
    }

    @Override
    public String getAppId() {
        return PhoneInfoMap.getInstance().getAppId();
    }

    @Override
    public String getAgent() {
        // Always returns null, so the page receives no agent value.
        return null;
    }


    @Override
    public void loginRetUrl(String url) {

    }


    @Override
    public void selectAccountLogin(String account, String passWord) {

        // On failure the error text is toasted and the activity stays open; only success closes
        // it.
        InnerSdkManager.getInstance().selectAccountLoginSuccess(account, passWord, new BaseServerCallback<Object>() {
            @Override
            protected void onError(int errorCode, String error) {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object response, String msg) {
                System.out.println("ddm_huosu_sdk 上报数据完成" + msg);
                activity.finish();
            }
        });
    }


    @Override
    public void switchFloat(int show) {
        // Only 0 and 1 are acted on; any other value leaves the float view as it is.
        if (0 == show) {
            //隐藏悬浮球
            InnerSdkManager.getInstance().removeFloatView();
        } else if (1 == show) {
            // 打开悬浮球
            InnerSdkManager.getInstance().showFloatView();
        }

    }
}
