/*
 * Delivers payment outcomes: PaymentCallbackInfo with a message and amount on success, or
 * PaymentErrorMsg with a code, message and amount on failure.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;

/**
 * 支付回调
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
