package com.controller.keyboard.view;

/** A symbol's Windows key code and whether it needs shift (modifier 1). */
public class KeyASCIEntity {
    public byte mCode;
    public byte mModify;

    public KeyASCIEntity(byte code, byte modify) {
        this.mCode = code;
        this.mModify = modify;
    }
}
