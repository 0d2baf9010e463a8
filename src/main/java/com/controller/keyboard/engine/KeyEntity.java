package com.controller.keyboard.engine;

/** One key: its label, its role and the keyboard it belongs to. */
public class KeyEntity {
    public String text;
    public KeyType keyType;
    public KeyBoardType keyBoardType;
    /** Every key but a plain character key. */
    public boolean isFunKey;
    public boolean enabled;

    public KeyEntity(String text, KeyType keyType, KeyBoardType keyBoardType, boolean enabled) {
        this.text = text;
        this.keyType = keyType;
        this.keyBoardType = keyBoardType;
        this.isFunKey = keyType != KeyType.GENERAL;
        this.enabled = enabled;
    }

    public KeyEntity copy() {
        return new KeyEntity(text, keyType, keyBoardType, enabled);
    }
}
