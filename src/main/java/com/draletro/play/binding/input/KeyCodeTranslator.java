package com.draletro.play.binding.input;

public class KeyCodeTranslator {
    public static short translate(int a0) { return (short) 0; }
}
