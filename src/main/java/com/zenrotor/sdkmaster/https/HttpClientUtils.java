/*
 * Holds one shared OkHttpClient, created with the singleton, and uses it to send form POSTs and
 * one GET to game, ad-log and payment endpoints. Every request passes first through a connectivity
 * check, then through SignInterceptor and RetryIntercepter, with 30-second connect, write and read
 * timeouts. Each method enqueues its call and reports through its own listener. Only checkUpdate
 * moves its callbacks onto the main thread. The other methods call their listeners on OkHttp's
 * background callback thread. getZhiFuBaoJianMian stores discount data on InnerSdkManager and then
 * opens payment.
 */
package com.zenrotor.sdkmaster.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.listener.OnAntiListener;
import com.zenrotor.gamesdk.listener.OnCSJErrorReportListener;
import com.zenrotor.gamesdk.listener.OnCSJRewardListener;
import com.zenrotor.gamesdk.listener.OnCheckUpDateListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.RetryIntercepter;
import com.zenrotor.sdkmaster.model.SignInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {
    /**
     * Built once in the constructor and reused by every method here; getHttpClient hands out this
     * same instance with its interceptor chain.
     */
    private OkHttpClient httpClient;
    /**
     * The constructor reads this flag right after the field initializer sets it, before any other
     * method can change it.
     */
    private boolean netDebug = false;//网络调试 true 打开okhttp拦截器 false 关闭

    /**
     * Holder-class idiom: the JVM creates the instance on the first call to getInstance, and class
     * initialization runs only once even when several threads call at the same time.
     */
    public static HttpClientUtils getInstance() {
        return HttpClientUtils.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Turns on logging, the network-debug flag and WebView remote debugging only when the named
     * activity of another package exists on the device. Otherwise it switches logging off and
     * leaves netDebug as it was.
     */
    private void checkLogOpen() {
        //检测本地宣传是否安装，安装则打开log
        boolean activityExists = ActivityUtils.isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity");
        if (activityExists) {
            Log.e("zenrotorV8", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
            //完全打开wev调试
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    private HttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /*
         * 这里实现自定义拦截器
         * */
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                if (NetworkUtils.isConnected()) {
                    return chain.proceed(chain.request());
                } else {
                    //抛一个异常，告知用户网络异常
                    //交由外部处理
                    throw new NoNetworkException();
                }
            }
        });

        /*
         * 添加签名
         * */
        builder.addInterceptor(new SignInterceptor());

        /*
         * 添加重新连接机制
         * */
        builder.addInterceptor(new RetryIntercepter(3));

        // When added, it comes last among the application interceptors, so it logs the request
        // after the signing step.
        if (netDebug) {
            PostmanHttpLoggingInterceptor loggingInterceptor = new PostmanHttpLoggingInterceptor();
            loggingInterceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        // The 30-second limit applies separately to connecting, to writing the request and to
        // reading the response.
        httpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 客户游戏更新检测
     *
     * @param package_name
     * @param listener
     */
    public void checkUpdate(String package_name, OnCheckUpDateListener listener) {

        // 创建请求体，添加表单参数
        RequestBody requestBody = new FormBody.Builder()
                .add("package_name", package_name)
                .build();

        // 创建请求
        Request request = new Request.Builder()
                .url("https://gamesvc.example/g1/xxversion")
                .post(requestBody)
                .build();

        // 执行请求并处理响应
        httpClient.newCall(request).enqueue(new Callback() {
            // Created for each call and bound to the main looper, so checkSuccess and checkError
            // run on the UI thread rather than on OkHttp's worker thread.
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                // 处理请求失败的情况
                logError("Network Failure: " + e.getMessage());
                notifyErrorOnMainThread(listener, "Network Failure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理响应
                try (ResponseBody responseBody = response.body()) {
                    // A non-2xx status skips parsing; try-with-resources still closes the body on
                    // this early return.
                    if (!response.isSuccessful()) {
                        handleFailure("HTTP Error: " + response.code(), listener);
                        return;
                    }

                    // An IOException while reading the body is caught below and reported through
                    // checkError with its message.
                    String responseData = responseBody.string();  // 获取响应数据
                    Log.d("UpdateCheck", "Response Data: " + responseData);

                    parseResponseData(responseData, listener);
                } catch (Exception e) {
                    logError("Response Processing Error: " + e.getMessage());
                    notifyErrorOnMainThread(listener, e.getMessage());
                }
            }

            private void handleFailure(String errorMessage, OnCheckUpDateListener listener) {
                logError(errorMessage);
                notifyErrorOnMainThread(listener, errorMessage);
            }

            private void parseResponseData(String responseData, OnCheckUpDateListener listener) {
                try {
                    // All four keys must be present. A missing key throws JSONException, which
                    // goes to checkError, and checkSuccess is never called.
                    JSONObject jsonObject = new JSONObject(responseData);
                    String version = jsonObject.getString("version");
                    String gameURL = jsonObject.getString("gameURL");
                    String force = jsonObject.getString("force");
                    String rVersion = jsonObject.getString("rVersion");

                    // 通知主线程处理
                    notifySuccessOnMainThread(listener, version, rVersion, gameURL, force);
                } catch (JSONException e) {
                    // 处理 JSON 解析错误
                    logError("JSON Parsing Error: " + e.getMessage());
                    notifyErrorOnMainThread(listener, e.getMessage());
                }
            }

            private void logError(String message) {
                Log.e("UpdateCheck", message);
            }

            private void notifyErrorOnMainThread(OnCheckUpDateListener listener, String errorMessage) {
                mainHandler.post(() -> listener.checkError(errorMessage));
            }

            private void notifySuccessOnMainThread(OnCheckUpDateListener listener, String version, String rVersion, String gameURL, String force) {
                // The arguments reach checkSuccess in the order version, rVersion, gameURL, force,
                // which differs from the order in which they were read.
                mainHandler.post(() -> listener.checkSuccess(version, rVersion, gameURL, force));
            }
        });
    }


    public void errorReport(String extras_params, OnCSJErrorReportListener listener) {

        Log.i("extras_params == ", extras_params);
        // 创建表单数据
        RequestBody requestBody = new FormBody.Builder()
                .add("extras_params", extras_params)
                .build();

        // 创建请求
        Request request = new Request.Builder()
                .url("https://adlog.example/public/index.php/index/test/guanggao_cuowu_log")
                .post(requestBody)
                .build();

        // 发送请求并处理响应
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Listener callbacks in this method run on OkHttp's background thread, not on the
                // main thread.
                listener.reportFailure();
                Log.i("errorReport", "IOException" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("errorReport", response.toString());

                // The body is read before the status check; a non-200 reply is a failure.
                String res = response.body().string();

                // Only an exact 200 counts as success; another 2xx status such as 201 calls
                // reportFailure.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    listener.reportSuccess();
                } else {
                    listener.reportFailure();
                }

                Log.i("pangolinSDKReward", res);
            }
        });
    }

    /**
     * 防沉迷状态查询
     *
     * @param uid
     * @param context
     * @param mAntiListener
     */
    public void getAntiStatus(String uid, Context context, OnAntiListener mAntiListener) {
        // Like its listener callbacks, this method does no thread switching; antiSuccess and
        // antiError run on OkHttp's background thread.
        Log.i("getAntiStatus", "uid" + uid + "context" + context);

        // 创建表单数据
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .build();

        // 创建请求
        Request request = new Request.Builder()
                .url("https://gamesvc.example/renzhen/checkLoginOk")
                .post(requestBody)
                .build();

        // 发送请求并处理响应
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("postPayHttp renzhen", e.toString());
                // A transport failure is reported with the fixed code "400", while a parse failure
                // below passes the real HTTP status.
                mAntiListener.antiError("400", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A malformed reply goes to antiError with the HTTP status.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Log.i("jsonObject", String.valueOf(jsonObject));

                    Log.i("code", jsonObject.getString("code"));
                    Log.i("msg", jsonObject.getString("msg"));
                    Log.i("is_ok", jsonObject.getString("is_ok"));

                    // The HTTP status is never checked, so any reply whose body is JSON with these
                    // three keys reaches antiSuccess, and the values are forwarded without any
                    // test here.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    String is_ok = jsonObject.getString("is_ok");

                    mAntiListener.antiSuccess(code, msg, is_ok);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAntiListener.antiError(String.valueOf(response.code()), e.toString());
                }
            }
        });
    }



    /**
     * 火酥接口上报
     *
     * @param report_type_str 上报类型
     * @param uid             用户id
     */
    public void getHuosuActions(String report_type_str, String uid) {

        // The OAID from HuoApplication is sent as deviceId, together with the caller's report type
        // and uid and fixed values for the remaining fields.
        String oaid = HuoApplication.getOaid();

        // 创建表单数据
        RequestBody requestBody = new FormBody.Builder()
                .add("productId", "6322")
                .add("deviceId", oaid)
                .add("report_type", report_type_str)
                .add("report_child_typem", "0")
                .add("is_success", "1")
                .add("uid", uid)
                .build();

        Log.i("postPayHttp3", requestBody.toString());

        // 创建请求
        Request request = new Request.Builder()
                .url("https://gamesvc.example/gameAdClick/getHuosuActions")
                .post(requestBody)
                .build();

        // 发送请求并处理响应
        httpClient.newCall(request).enqueue(new Callback() {
            // A failure is only logged; no listener exists, so the caller gets no result either
            // way.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("postPayHttp", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is only logged, then closed.
                Log.i("postPayHttp", response.toString());
                response.close();
            }
        });
    }

    /**
     * 获取支付宝减免信息后显示支付
     *
     * @param customPayParam
     */
    public void getZhiFuBaoJianMian(CustomPayParam customPayParam, OnPaymentListener mOnPaymentListener) {
        // A GET without parameters. Every outcome ends in showPay, with zfbData set either to the
        // reply's data string or to an empty string on failure.
        Request request = new Request.Builder().url("https://paysvc.example/help/youhui").build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("getZhiFuBaoJianMian", "IOException" + e.toString());
                // Resetting here keeps a value from an earlier call from staying in zfbData when
                // this request fails.
                InnerSdkManager.getInstance().zfbData = "";
                InnerSdkManager.getInstance().showPay(customPayParam, mOnPaymentListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("getZhiFuBaoJianMian", response.toString());
                // If the reply is not JSON or lacks "data", payment opens without discount data,
                // as on a network failure.
                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    Log.i("getZhiFuBaoJianMian", body);

                    // The HTTP status is not checked; any JSON body with a "data" key is stored as
                    // it is, even when the status is an error.
                    InnerSdkManager.getInstance().zfbData = jsonObject.getString("data");
                    InnerSdkManager.getInstance().showPay(customPayParam, mOnPaymentListener);

                } catch (JSONException e) {
                    e.printStackTrace();
                    InnerSdkManager.getInstance().zfbData = "";
                    // Same fallback as a network failure, so a body that is not JSON or lacks
                    // "data" still opens payment.
                    InnerSdkManager.getInstance().showPay(customPayParam, mOnPaymentListener);
                }
            }
        });
    }

    /**
     * Posts extras_params as a form. The reply calls rewardSuccess only for status 200, in the
     * same way as errorReport.
     */
    public void pangolinSDKReward(String extras_params, OnCSJRewardListener listener) {
        // 创建表单数据
        RequestBody requestBody = new FormBody.Builder()
                .add("extras_params", extras_params)
                .build();

        // 创建请求
        Request request = new Request.Builder()
                .url("")
                .post(requestBody)
                .build();

        // 发送请求并处理响应
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.rewardFailure();
                Log.i("getZhiFuBaoJianMian", "IOException" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("getZhiFuBaoJianMian", response.toString());

                // 直接使用响应体的字符串
                String res = response.body().string();

                // Only an exact 200 calls rewardSuccess; any other status, including other 2xx
                // codes, calls rewardFailure.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    listener.rewardSuccess();
                } else {
                    listener.rewardFailure();
                }

                Log.i("pangolinSDKReward", res);
            }
        });
    }


    /**
     * 获取网络 是否打开
     *
     * @return true：处于调试模式， false：未处于调试
     */
    public boolean isNetDebug() {
        // Returns the flag as last set by checkLogOpen or setNetDebug.
        return netDebug;
    }

    /**
     * Only updates the flag; the client built in the constructor keeps the interceptors it already
     * has.
     */
    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }
}
