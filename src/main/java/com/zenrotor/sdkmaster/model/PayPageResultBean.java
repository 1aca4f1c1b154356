/*
 * Cashier data that MasterActivity receives as the serializable intent extra "data"; pay_list
 * produces one pay button per entry, and real_amount becomes the amount charged.
 */
package com.zenrotor.sdkmaster.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收银台信息
 */
public class PayPageResultBean implements Serializable {
    private String order_id;
    private String product_name;
    private float real_amount;
    private int cp_id;//可用优惠券id，0 为无
    /**
     * The element type must also be Serializable, because the list travels inside the intent extra
     * together with this bean.
     */
    private List<PayWay> pay_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getCp_id() {
        return cp_id;
    }

    public List<PayWay> getPay_list() {
        return pay_list;
    }

    /**
     * 支付方式：url 为空时走插件支付，wxpay 为微信支付
     */
    public static class PayWay implements Serializable {
        /**
         * Becomes the button tag suffix and, for plugin pay, the scheme of pay_url.
         */
        private String payway;
        private String name;
        private String url;

        public String getPayway() {
            return payway;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
