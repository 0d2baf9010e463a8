package com.controller.input.virtualController.entity;

public class VirtualKeyDataEntity {
    public java.lang.Object bgH;
    public java.lang.Object bgN;
    public java.lang.Object cmd;
    public java.lang.Object desc;
    public java.lang.String name;
    public java.lang.Object pressMode;
    public com.draletro.player.utils.SpsParser.SpsParseResult src;
    public java.lang.Object viewType;
}
