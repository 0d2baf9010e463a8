package com.controller.ui;

public class InputTextPcDialog {
    public InputTextPcDialog() {}
    public InputTextPcDialog(java.lang.Object a0) {}
    private android.view.View editTextValue;
    private java.lang.Object onDismissListenerValue;
    private boolean showingValue;
    public void dismiss() {}
    public android.view.View getEditText() { return editTextValue; }
    public boolean isShowing() { return showingValue; }
    public void requestFocus() {}
    public java.lang.Object setOnDismissListener(java.lang.Object a0) { this.onDismissListenerValue = a0; return null; }
    public void show() {}
}
