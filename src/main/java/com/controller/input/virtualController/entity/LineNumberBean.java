package com.controller.input.virtualController.entity;

public class LineNumberBean {
    public int id;
    public java.lang.Object keyData;
}
