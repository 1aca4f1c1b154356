/*
 * Read-only order query result with no setters, so fields hold defaults (null, or 0 for
 * realAmount) unless filled by reflection-based parsing; statuses are kept as strings, and the
 * names mix camelCase and snake_case.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 订单查询结果，status 和 cpStatus 为 2 时表示已支付、已发货
 */
public class QueryOrder {
    /**
     * camelCase name, unlike cp_order_id next to it.
     */
    private String orderId;
    private String cp_order_id;
    private String status;
    private String cpStatus;
    private String mem_id;
    private String mg_mem_id;
    private String role_id;
    private String role_name;
    private String productId;
    private String productName;
    private float realAmount;
    /**
     * Together with cpStatus and mg_mem_id, one of the fields that QueryOrderInfo does not carry.
     */
    private String payway;

    public String getOrderId() {
        return orderId;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public String getMem_id() {
        return mem_id;
    }

    public String getMg_mem_id() {
        return mg_mem_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getRealAmount() {
        return realAmount;
    }

    public String getPayway() {
        return payway;
    }
}
