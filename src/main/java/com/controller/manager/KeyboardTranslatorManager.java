package com.controller.manager;

public class KeyboardTranslatorManager {
    public static short translate(int a0) { return (short) 0; }
}
