/*
 * Receives the pay calls that JSCommonApi forwards from a web page, on the UI thread.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页中支付相关的调用
 */
public interface IPayHandler {

    /**
     * 支付页返回的结果
     */
    void payResult(String open_order_id, String hs_order_id, String code, String msg);

    /**
     * 通知查询订单
     */
    void payNotify(String orderId);

    void callGood(String args);

    /**
     * 拉起支付，args 为支付页的 json
     */
    void huoPay(String args);

    void huoGood(String args);
}
