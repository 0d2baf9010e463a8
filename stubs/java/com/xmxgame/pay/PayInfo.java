/*
 * Stores an order's fields; in this stub only the price and the callback id can be read back.
 */
package com.xmxgame.pay;

import org.json.JSONObject;

/**
 * Stand-in for the TV-store billing SDK's order description (see TVPayment).
 */
public class PayInfo {
    private JSONObject customData;
    private String name;
    private int quantity;
    private String callbackId;
    private String notifyUrl;
    private double price;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public String getCallbackOrderID() {
        return callbackId;
    }
}
