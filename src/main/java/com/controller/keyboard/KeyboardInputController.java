package com.controller.keyboard;

import com.controller.keyboard.view.KeyboardView;

/** The controller attached to a keyboard view; the keyboard dialog requires one before it shows. */
public class KeyboardInputController {
    private final KeyboardView mKeyboardView;

    private KeyboardInputController(KeyboardView keyboardView) {
        this.mKeyboardView = keyboardView;
    }

    public static KeyboardInputController with(KeyboardView keyboardView) {
        return new KeyboardInputController(keyboardView);
    }
}
