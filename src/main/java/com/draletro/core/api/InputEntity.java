package com.draletro.core.api;

public class InputEntity {
    private short indexValue;
    private java.lang.String nameValue;
    private int slotValue;
    public short getIndex() { return indexValue; }
    public int getSlot() { return slotValue; }
    public void setIndex(short a0) { this.indexValue = a0; }
    public void setName(java.lang.String a0) { this.nameValue = a0; }
    public void setSlot(int a0) { this.slotValue = a0; }
}
