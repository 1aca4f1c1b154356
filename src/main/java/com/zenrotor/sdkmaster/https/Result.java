/*
 * Generic server reply envelope holding a numeric code, a message text and a typed payload in
 * data.
 */
package com.zenrotor.sdkmaster.https;

/**
 * 服务端统一返回，code 为 200 或 0 时成功
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
