/*
 * Callback contract for a keyboard view: a text key delivers its text with a keycode and modifier
 * mask as bytes, and delete, confirm and close each get their own call. saveEditView passes a map
 * of integer-keyed maps, and Simple gives empty bodies so a caller can override only what it
 * needs.
 */
package com.controller.keyboard.view;

import java.util.HashMap;
import java.util.Map;

public interface OnKeyboardChangedListener {
    public void onTextKey(String text, byte gkKeycode, byte gkModifierMask);

    public void onDeleteKey();

    public void onConfirmKey();

    public void onCloseKey();

    public void saveEditView(HashMap<Integer, Map<Integer, Integer>> map);

    class Simple implements OnKeyboardChangedListener {

        @Override
        public void onTextKey(String text, byte gkKeycode, byte gkModifierMask) {

        }

        @Override
        public void onDeleteKey() {

        }

        @Override
        public void onConfirmKey() {

        }

        @Override
        public void onCloseKey() {

        }

        @Override
        public void saveEditView(HashMap<Integer, Map<Integer, Integer>> map) {

        }
    }


}
