package com.controller.keyboard.engine;

public class KeyboardEngine {
    public com.controller.keyboard.engine.KeyboardEntry update(com.controller.keyboard.engine.KeyBoardType a0) { return null; }
}
