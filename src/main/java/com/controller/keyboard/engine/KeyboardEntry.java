package com.controller.keyboard.engine;

public class KeyboardEntry {
    public com.controller.keyboard.engine.LayoutEntry layout;
}
