/*
 * SdkNativeApi.init calls exactly one of these methods.
 */
package com.game.sdk.so;

/**
 * 初始化结果回调
 */
public interface InitCallback {
    void onFail(int code, String msg);

    void onSuccess();
}
