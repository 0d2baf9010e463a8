package com.draletro.play.binding.input;

public class KeyEventFilter {
    public static boolean accepts(android.view.KeyEvent a0) { return false; }
}
