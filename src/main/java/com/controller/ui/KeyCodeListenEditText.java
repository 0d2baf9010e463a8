package com.controller.ui;

public class KeyCodeListenEditText extends android.widget.EditText {
    public KeyCodeListenEditText() {}
    public KeyCodeListenEditText(android.content.Context a0) {}
    public java.lang.Object addTextChangedListener(java.lang.Object a0) { return null; }
    public void clearFocus() {}
    public java.lang.Object getText() { return null; }
    public java.lang.Object post(java.lang.Object a0) { return null; }
    public void requestFocus() {}
    public void setFocusable(boolean a0) {}
    public void setFocusableInTouchMode(boolean a0) {}
    public void setGravity(int a0) {}
    public void setImeOptions(int a0) {}
    public java.lang.Object setKeyEventCallback(java.lang.Object a0) { return null; }
    public java.lang.Object setOnEditorActionListener(java.lang.Object a0) { return null; }
    public void setSingleLine() {}
    public static interface KeyEventCallback {
        void onDelete();
        void onKeyCode(android.view.KeyEvent a0);
    }
}
