package com.controller.input.virtualController.entity;

public class VirtualKeyDataEntity {
    public java.lang.String bgH;
    public java.lang.String bgN;
    public java.util.List<java.lang.Integer> cmd;
    public java.lang.String desc;
    public java.lang.Object doubleClick;
    public int isScreenJoystick;
    public java.lang.String name;
    public int pressMode;
    public java.lang.Object pressMoveAction;
    public java.lang.String src;
    public int viewType;
}
