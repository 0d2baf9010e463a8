package com.draletro.core.datacenter.entity;

public class UserResourceInfo {
    public void setUuid(long[] a0) {}
    public java.lang.Object setvPad(java.lang.Object a0) { return null; }
}
