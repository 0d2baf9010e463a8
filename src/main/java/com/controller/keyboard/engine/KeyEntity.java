package com.controller.keyboard.engine;

public class KeyEntity {
    public boolean enabled;
    public boolean isFunKey;
    public com.controller.keyboard.engine.KeyType keyType;
    public java.lang.String text;
    public KeyEntity() {}
    public KeyEntity(java.lang.String a0, com.controller.keyboard.engine.KeyType a1, com.controller.keyboard.engine.KeyBoardType a2, boolean a3) {}
}
