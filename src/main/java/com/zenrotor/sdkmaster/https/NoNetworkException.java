/*
 * Checked IOException that signals no network is available, always with the same fixed message.
 */
package com.zenrotor.sdkmaster.https;

import java.io.IOException;

/**
 * 没有网络时由拦截器抛出
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("网络不可用");
    }
}
