package com.prisazo.game.bean;

/**
 * Answer of product/ott/tp/getorder; status 1 = paid.
 */
public class PayOrderStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
