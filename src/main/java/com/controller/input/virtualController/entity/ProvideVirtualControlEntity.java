package com.controller.input.virtualController.entity;

public class ProvideVirtualControlEntity {
    public void getMode() {}
    public java.lang.Object getName() { return null; }
    public void setMode(int a0) {}
    public void setName(java.lang.String a0) {}
}
