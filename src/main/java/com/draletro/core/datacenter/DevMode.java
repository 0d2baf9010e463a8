package com.draletro.core.datacenter;

public enum DevMode {
    PHONE_DEV_NULL, PHONE_DEV_TYPE, TV_DEV_TYPE;
    public int getDevType() { return (int) 0; }
}
