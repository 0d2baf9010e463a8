/*
 * Turns back and menu key events that KeyEventFilter accepts into remote mouse button input. A key
 * down sends sendMouseButton and the matching key up sends sendMouseClick, with back on button
 * code 3 and menu on code 2. Each method returns true only when it sent something, so all other
 * keys are left to the caller.
 */
package com.draletro.play.binding.input;

import android.view.KeyEvent;

import com.draletro.player.PlayerControl;

public class NavKeyHandler {
    public boolean onKeyDown(KeyEvent keyEvent){
        if (KeyEventFilter.accepts(keyEvent)) {
            if (keyEvent.getKeyCode()== KeyEvent.KEYCODE_BACK) {
                PlayerControl.getInstance().getInputSender().sendMouseButton((byte) 3);
                return true;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                PlayerControl.getInstance().getInputSender().sendMouseButton((byte) 2);
                return true;
            }
        }
        return false;
    }

    public boolean onKeyUp(KeyEvent keyEvent){
        if (KeyEventFilter.accepts(keyEvent)) {
            if (keyEvent.getKeyCode()== KeyEvent.KEYCODE_BACK) {
                PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 3);
                return true;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                PlayerControl.getInstance().getInputSender().sendMouseClick((byte) 2);
                return true;
            }
        }
        return false;
    }
}
