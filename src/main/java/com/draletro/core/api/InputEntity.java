package com.draletro.core.api;

public class InputEntity {
    public short getIndex() { return (short) 0; }
    public int getSlot() { return (int) 0; }
    public void setIndex(short a0) {}
    public void setName(java.lang.String a0) {}
    public void setSlot(int a0) {}
}
