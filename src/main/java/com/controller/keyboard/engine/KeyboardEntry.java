package com.controller.keyboard.engine;

public class KeyboardEntry {
    public java.lang.Object layout;
}
