package com.controller.keyboard.view;

public class KeyASCIEntity {
    public static byte mCode;
    public static byte mModify;
    public KeyASCIEntity() {}
    public KeyASCIEntity(byte a0, byte a1) {}
}
