package com.draletro.play.mobile.input;

public class InputManager2 {
    public static com.draletro.play.mobile.input.KeyInput getInput(java.lang.Object a0) { return null; }
}
