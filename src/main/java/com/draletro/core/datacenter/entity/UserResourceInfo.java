package com.draletro.core.datacenter.entity;

public class UserResourceInfo {
    private long[] uuidValue;
    private java.lang.Object vPadValue;
    public void setUuid(long[] a0) { this.uuidValue = a0; }
    public java.lang.Object setvPad(java.lang.Object a0) { this.vPadValue = a0; return null; }
}
