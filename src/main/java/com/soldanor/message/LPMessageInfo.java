/*
 * Mutable holder that pairs a message id with a string payload; lpSendMessage returns it and
 * LPMessageHandler receives it. Both fields stay null after the no-arg constructor.
 */
package com.soldanor.message;

public class LPMessageInfo {
    private String mid;
    private String payload;

    public LPMessageInfo() {
    }

    public LPMessageInfo(String mid, String payload) {
        this.mid = mid;
        this.payload = payload;
    }

    public String getMid() {
        return mid;
    }

    public String getPayload() {
        return payload;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
