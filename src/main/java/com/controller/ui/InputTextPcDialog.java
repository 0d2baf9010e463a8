package com.controller.ui;

public class InputTextPcDialog {
    public InputTextPcDialog() {}
    public InputTextPcDialog(java.lang.Object a0) {}
    public void dismiss() {}
    public android.view.View getEditText() { return null; }
    public boolean isShowing() { return false; }
    public void requestFocus() {}
    public java.lang.Object setOnDismissListener(java.lang.Object a0) { return null; }
    public void show() {}
}
