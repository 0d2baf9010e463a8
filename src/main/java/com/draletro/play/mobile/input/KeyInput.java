/*
 * Declares sends of editor text, optionally flagged as encrypted, and of single key codes.
 */
package com.draletro.play.mobile.input;


public interface KeyInput {
    void sendEditorText(CharSequence text);
    void sendEditorText(CharSequence text,boolean isEncrypt);
    void sendKeyEvent(int keyCode);
}
