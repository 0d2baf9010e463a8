package com.controller.input.virtualController.entity;

public class CombineKeyEntity {
    public java.lang.Object cmd;
    public java.lang.String name;
    public int viewType;
}
