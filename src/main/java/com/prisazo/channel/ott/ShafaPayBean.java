/*
 * Exposes a pay order's fields through getters only. Nothing in the class assigns them, so each
 * stays null or 0 until something fills the fields directly.
 */
package com.prisazo.channel.ott;

/**
 * The order the pay page hands to CustomChannelPay.toPay (price in hundredths).
 */
public class ShafaPayBean {

    private String drOrderId;
    private String name;
    private int quantity;
    private String notifyUrl;
    /**
     * Kept as text, so any arithmetic needs parsing first.
     */
    private String price;
    private CustomData customData;

    public String getDrOrderId() {
        return drOrderId;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPrice() {
        return price;
    }

    public CustomData getCustomData() {
        return customData;
    }

    /**
     * Nests a second order id and a project code beside the outer drOrderId.
     */
    public static class CustomData {
        private String orderId;
        private String projectCode;

        public String getOrderId() {
            return orderId;
        }

        public String getProjectCode() {
            return projectCode;
        }
    }
}
