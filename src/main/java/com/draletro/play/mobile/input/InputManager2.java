package com.draletro.play.mobile.input;

/** The mobile game's input implementations by their interface. */
public class InputManager2 {
    private static final KeyInput KEY_INPUT = new KeyInputImpl();

    public static KeyInput getInput(Class<KeyInput> type) {
        return KEY_INPUT;
    }
}
