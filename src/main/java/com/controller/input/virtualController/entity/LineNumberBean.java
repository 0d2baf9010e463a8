package com.controller.input.virtualController.entity;

public class LineNumberBean {
    public java.lang.String id;
    public java.lang.Object keyData;
}
