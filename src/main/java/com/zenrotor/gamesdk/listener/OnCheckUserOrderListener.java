/*
 * Delivers an order query result: a QueryOrderInfo on success, or a message and an integer code on
 * error.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.sdkmaster.model.QueryOrderInfo;

/**
 * 查询订单回调
 */
public interface OnCheckUserOrderListener {
    void paymentSuccess(QueryOrderInfo queryOrderInfo);

    void paymentError(String msg, int code);
}
