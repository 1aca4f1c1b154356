/*
 * Launches an external payment app for an order and watches the calling Activity's lifecycle to
 * see the player return. startPluginPay parses the order id and pay URI from the json, checks that
 * an app can handle the URI, registers a one-shot ActivityLifecycleCallbacks and only then starts
 * the app. Every outcome goes to IPayListener.payFail; only the flag isQueryOrder tells whether an
 * order exists for the server to check.
 */
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenrotor.sdkpay.pay.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件支付：把订单交给支付应用，玩家从支付应用回来时交给订单查询。支付结果只以服务端的订单查询为准，
 * 这里从不自行报告支付成功。
 */
public class HuoPayApi {

    /**
     * Created eagerly when the class loads, and the only instance, since the class has no other
     * constructor call.
     */
    private static final HuoPayApi INSTANCE = new HuoPayApi();

    public static HuoPayApi getInstance() {
        return INSTANCE;
    }

    /**
     * @param args 支付页的 json：order_id、real_amount、pay_url（支付应用的 URI）
     */
    public void startPluginPay(Activity activity, IPayListener listener, float money, String args) {
        String orderId;
        String payUrl;
        try {
            JSONObject json = new JSONObject(args);
            orderId = json.getString("order_id");
            payUrl = json.getString("pay_url");
        } catch (JSONException e) {
            // Bad json means there is no order to query, so the order id is empty and isQueryOrder
            // is false.
            listener.payFail("", money, false, "支付参数错误");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // The order is already known here, so it is passed with isQueryOrder true even though
            // no payment app opened.
            listener.payFail(orderId, money, true, "未安装支付应用");
            return;
        }
        // The watcher is registered before startActivity so that the pause caused by the launch
        // itself is seen.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;//支付应用盖住了发起支付的界面

            @Override
            public void onActivityPaused(Activity a) {
                // Once set, the flag stays true; pauses of other activities leave it unchanged.
                left |= a == activity;
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Needs a pause first, so a resume before the payment app has covered the screen
                // reports nothing; after that, the first return reports once, for example pay app
                // opens, activity pauses, player comes back, payFail(orderId, money, true,
                // "支付失败").
                if (a == activity && left) {
                    // Unregistering before the report keeps a later resume from reporting the same
                    // order again.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    listener.payFail(orderId, money, true, "支付失败");
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // If the Activity is destroyed before the player returns, the watcher is removed
                // and the listener is never called.
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.startActivity(intent);
    }
}
