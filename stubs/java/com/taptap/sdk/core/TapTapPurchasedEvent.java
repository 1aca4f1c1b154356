// Stand-in for a TapTap purchase event: the values of one reported purchase.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    private final String productId;
    private final String productName;
    private final float amount;
    private final String currency;
    private final String payway;

    /**
     * @param amount 金额，调用方按分传入
     */
    public TapTapPurchasedEvent(String productId, String productName, float amount, String currency,
                                String payway, JSONObject properties) {
        // properties is ignored, unlike the real event, which reports it with the purchase.
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.payway = payway;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayway() {
        return payway;
    }

}
