package com.controller.keyboard.engine;

/** One keyboard as shown: its rows of keys. */
public class KeyboardEntry {
    public LayoutEntry layout;
}
