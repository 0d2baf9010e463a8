package com.draletro.core.datacenter.entity;

public class UnionQueueInfo {
    private java.util.List<java.lang.Integer> bodyValue;
    private java.lang.Object retValue;
    public java.util.List<java.lang.Integer> getBody() { return bodyValue; }
    public java.lang.Object getRet() { return retValue; }
}
