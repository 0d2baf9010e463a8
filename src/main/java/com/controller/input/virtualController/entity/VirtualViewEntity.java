package com.controller.input.virtualController.entity;

public class VirtualViewEntity {
    public java.lang.Object childKeyData;
    public int id;
    public boolean isHide;
    public com.controller.input.virtualController.entity.VirtualKeyDataEntity keyData;
    public java.lang.Object keyLayout;
    public java.lang.Object keyRealLayout;
}
