package com.draletro.core.datacenter;

public enum DevMode {
    PHONE_DEV_NULL, PHONE_DEV_TYPE, TV_DEV_TYPE;
    private int devTypeValue;
    public int getDevType() { return devTypeValue; }
}
