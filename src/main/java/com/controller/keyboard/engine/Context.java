package com.controller.keyboard.engine;

public class Context {
    public com.controller.keyboard.engine.KeyboardEntry keyBoardType;
    public android.content.res.Resources getResources() { return null; }
}
