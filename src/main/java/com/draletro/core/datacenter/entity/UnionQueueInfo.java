package com.draletro.core.datacenter.entity;

public class UnionQueueInfo {
    private boolean bodyValue;
    private java.lang.Object retValue;
    public boolean getBody() { return bodyValue; }
    public java.lang.Object getRet() { return retValue; }
}
