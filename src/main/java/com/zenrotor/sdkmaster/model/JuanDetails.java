/*
 * Read-only coupon entry with an id, a title and a float price; none of the fields has a setter.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 优惠券
 */
public class JuanDetails {
    private int id;
    private String title;
    private float price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }
}
