package com.draletro.ui.dialog;

public class LoadingDialog {
    public android.widget.TextView textView;
    public LoadingDialog() {}
    public LoadingDialog(android.content.Context a0, java.lang.Object a1) {}
    public void dismiss() {}
    public boolean isShowing() { return false; }
    public void show() {}
}
