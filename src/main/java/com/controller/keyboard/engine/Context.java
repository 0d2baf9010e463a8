package com.controller.keyboard.engine;

/** What a layout is asked for: the keyboard type. */
public class Context {
    public KeyBoardType keyBoardType;
}
