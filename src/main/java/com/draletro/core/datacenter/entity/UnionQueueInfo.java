package com.draletro.core.datacenter.entity;

public class UnionQueueInfo {
    public boolean getBody() { return false; }
    public java.lang.Object getRet() { return null; }
}
