package com.controller.ui;

public class KeyCodeListenEditText extends android.widget.EditText {
    public KeyCodeListenEditText(android.content.Context a0) { super(a0); }
    private boolean focusableValue;
    private boolean focusableInTouchModeValue;
    private int gravityValue;
    private int imeOptionsValue;
    private java.lang.Object keyEventCallbackValue;
    private java.lang.Object onEditorActionListenerValue;
    public java.lang.Object addTextChangedListener(java.lang.Object a0) { return null; }
    public void clearFocus() {}
    public java.lang.Object post(java.lang.Object a0) { return null; }
    public void setFocusable(boolean a0) { this.focusableValue = a0; }
    public void setFocusableInTouchMode(boolean a0) { this.focusableInTouchModeValue = a0; }
    public void setGravity(int a0) { this.gravityValue = a0; }
    public void setImeOptions(int a0) { this.imeOptionsValue = a0; }
    public java.lang.Object setKeyEventCallback(java.lang.Object a0) { this.keyEventCallbackValue = a0; return null; }
    public java.lang.Object setOnEditorActionListener(java.lang.Object a0) { this.onEditorActionListenerValue = a0; return null; }
    public void setSingleLine() {}
    public static interface KeyEventCallback {
        void onDelete();
        void onKeyCode(android.view.KeyEvent a0);
    }
}
