/*
 * Device kinds, each carrying the int device-type code (0, 1 or 2) that getDevType returns.
 */
package com.draletro.core.datacenter;

public enum DevMode {
    PHONE_DEV_NULL(0), PHONE_DEV_TYPE(1), TV_DEV_TYPE(2);
    private final int devTypeValue;
    DevMode(int devTypeValue) { this.devTypeValue = devTypeValue; }
    public int getDevType() { return devTypeValue; }
}
