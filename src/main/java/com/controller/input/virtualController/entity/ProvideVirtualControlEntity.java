package com.controller.input.virtualController.entity;

public class ProvideVirtualControlEntity {
    public int getMode() { return (int) 0; }
    public java.lang.String getName() { return null; }
    public void setMode(int a0) {}
    public void setName(java.lang.String a0) {}
}
