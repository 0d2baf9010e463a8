package com.controller.input.virtualController.entity;

public class VirtualViewEntity extends java.util.List<com.controller.input.virtualController.entity.LineNumberBean> {
    public java.lang.Object childKeyData;
    public int id;
    public boolean isHide;
    public java.lang.Object keyData;
    public java.lang.Object keyLayout;
    public java.lang.Object keyRealLayout;
}
