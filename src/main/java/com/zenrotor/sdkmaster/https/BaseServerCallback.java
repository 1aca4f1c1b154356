/*
 * Turns a Retrofit reply that carries a Result envelope into either onSuccess or onError for
 * subclasses. onResponse treats an envelope code of 200 or 0 as success. Any other envelope code,
 * any HTTP error status, an empty body, a thrown exception and a transport failure all go through
 * dispatchError. dispatchError can show the message as a short toast, using the app context from
 * InnerSdkManager, and then calls onError.
 */
package com.zenrotor.sdkmaster.https;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求的回调基类
 **/

public abstract class BaseServerCallback<T> implements Callback<Result<T>>{
    /**
     * Success value of the envelope code; onResponse also accepts 0.
     */
    private final static int SUCCESS_CODE = 200;

    //token校验无效
    private final static int TOKEN_ERROR = 1002;
    /**
     * Error code for failures that the server did not report itself: transport errors and
     * envelopes that cannot be read.
     */
    private static final int INNER_ERROR = -1;//内部错误，网络等原因

    //登出的原因
    private int TYPE_NORMAL_LOGOUT = 1;//正常退出
    private int TYPE_SWITCH_ACCOUNT = 2;//切换账号
    private int TYPE_TOKEN_INVALID = 3;//token无效

    /**
     * 请求成功后回调
     * @param data 泛型数据
     */
    public abstract void onSuccess(T data, String msg);

    //true：需要提示， false：不需要
    private boolean showToast;


    /**
     * showToast decides whether dispatchError shows the message as a toast; the no-argument
     * constructor below sets it to true.
     */
    public BaseServerCallback(boolean showToast) {
        this.showToast = showToast;
    }

    public BaseServerCallback() {
        showToast = true;
    }

    /**
     * Empty by default, so a subclass that does not override it only gets the optional toast.
     */
    protected void onError(int code, String msg) {

    }

    /**
     * No toast appears while the app context is still null, but onError runs either way.
     */
    private void dispatchError(int code,String msg){
        Context context = InnerSdkManager.getInstance().getAppContext();
        if (showToast && context != null){
            Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
        }
        onError(code,msg);
    }



    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        // Connection and timeout failures arrive as IOException; any other Throwable gets the
        // server-busy message.
        if (t instanceof IOException) {//IO异常
            dispatchError(INNER_ERROR,"网络不给力哦，请检查网络设置");
            return;
        }

        dispatchError(INNER_ERROR,"服务器忙，请稍后重试");

    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {

        // A 2xx with a null body (such as 204) has no Result to read and goes to onError.
        if (response.isSuccessful()){
            Result<T> result = response.body();
            if (result != null){
                try {
                    int code = result.code;
                    // Example: a code of 0 or 200 calls onSuccess(data, msg). A code of 1002
                    // (TOKEN_ERROR) has no branch of its own and is dispatched like any other
                    // code.
                    if (code == SUCCESS_CODE|| code==0){
                        onSuccess(result.data,result.msg);
                    }else {
                        dispatchError(code,result.msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("onResponse222", result.code + ":" + result.msg + "\ndata:" + result.data);
                    Log.d("onResponse222", "Exception:" + e.toString());
                    dispatchError(INNER_ERROR,"格式解析出错，请稍后重试");
                }
            } else {
                dispatchError(INNER_ERROR,"格式解析出错，请稍后重试");
            }
        }else {//服务器返回异常
            // The HTTP status, for example 500, becomes the error code passed to onError.
            dispatchError(response.code(),"服务器返回出错！");
        }
    }
}
