package com.draletro.play.binding.input;

import android.view.InputDevice;
import android.view.KeyEvent;

/** Keys that come from a mouse: Android reports its right and middle buttons as back and menu. */
public class KeyEventFilter {
    public static boolean accepts(KeyEvent keyEvent) {
        return (keyEvent.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
    }
}
