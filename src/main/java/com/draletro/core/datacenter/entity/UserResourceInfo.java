package com.draletro.core.datacenter.entity;

/** A user of the session (its player ids) and the vPad it holds (0 for none). */
public class UserResourceInfo {
    private long[] uuid;
    private long vPad;

    public void setUuid(long[] uuid) {
        this.uuid = uuid;
    }

    public void setvPad(long vPad) {
        this.vPad = vPad;
    }
}
