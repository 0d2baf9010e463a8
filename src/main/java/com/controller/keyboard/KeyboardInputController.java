package com.controller.keyboard;

public class KeyboardInputController {
    public static com.controller.keyboard.KeyboardInputController with(com.controller.keyboard.view.KeyboardView a0) { return new KeyboardInputController(); }
}
