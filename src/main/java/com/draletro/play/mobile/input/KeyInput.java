package com.draletro.play.mobile.input;

public interface KeyInput {
    void sendEditorText(java.lang.Object a0);
    void sendEditorText(java.lang.Object a0, boolean a1);
    void sendKeyEvent(int a0);
}
