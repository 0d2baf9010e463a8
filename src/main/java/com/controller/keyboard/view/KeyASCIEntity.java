package com.controller.keyboard.view;

public class KeyASCIEntity {
    public byte mCode;
    public byte mModify;
    public KeyASCIEntity() {}
    public KeyASCIEntity(byte a0, byte a1) {}
}
