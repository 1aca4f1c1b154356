/*
 * Receives the outcome of a plugin payment, with the order id and amount it was started with.
 */
package com.zenrotor.sdkpay.pay;

/**
 * 插件支付的结果
 */
public interface IPayListener {

    void paySuccess(String orderId, float money);

    /**
     * @param isQueryOrder true 时由服务端订单查询决定最终结果
     */
    void payFail(String orderId, float money, boolean isQueryOrder, String msg);
}
