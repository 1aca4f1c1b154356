/*
 * Mutable order request bean: every field starts null, or 0 for product_price, until its setter
 * runs, and getters return exactly what was set without any checking.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 下单信息
 */
public class Order {
    private String cp_order_id;
    /**
     * Currency is free text; this class enforces no format.
     */
    private String currency;
    /**
     * A float, so the price is held as a binary approximation with roughly seven significant
     * digits.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * Free-form extra text carried with the order; this class does not parse it.
     */
    private String ext;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
