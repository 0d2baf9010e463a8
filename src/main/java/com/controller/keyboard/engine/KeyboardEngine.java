package com.controller.keyboard.engine;

public class KeyboardEngine {
    public java.lang.Object update(com.controller.keyboard.engine.KeyBoardType a0) { return null; }
}
