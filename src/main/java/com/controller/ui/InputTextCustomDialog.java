package com.controller.ui;

public class InputTextCustomDialog {
    public InputTextCustomDialog() {}
    public InputTextCustomDialog(java.lang.Object a0, boolean a1, java.lang.String a2) {}
    private java.lang.Object onDismissListenerValue;
    public java.lang.Object setOnDismissListener(java.lang.Object a0) { this.onDismissListenerValue = a0; return null; }
    public void show() {}
}
