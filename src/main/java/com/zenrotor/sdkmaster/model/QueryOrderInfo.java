/*
 * Mutable order record with a getter and a setter per field; compared with QueryOrder it drops
 * cpStatus, mg_mem_id and payway and adds uuid. Every field stays null, or 0 for realAmount, until
 * its setter runs, and the setters accept null without checks.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 返回给游戏的订单信息
 */
public class QueryOrderInfo {
    private String orderId;
    private String cp_order_id;
    /**
     * Held as text, so any status string is accepted.
     */
    private String status;
    /**
     * The only field with no counterpart in QueryOrder; this class gives it no format.
     */
    private String uuid;
    /**
     * snake_case like cp_order_id, unlike the camelCase order and product fields.
     */
    private String mem_id;
    private String role_id;
    private String role_name;
    private String productId;
    private String productName;
    /**
     * Float amount, with about seven significant digits.
     */
    private float realAmount;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Plain assignment; no setter here validates or normalises its value.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMem_id() {
        return mem_id;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(float realAmount) {
        this.realAmount = realAmount;
    }
}
