package com.draletro.ui.dialog;

public class LoadingDialog {
    public android.widget.TextView textView;
    public LoadingDialog() {}
    public LoadingDialog(android.content.Context a0, java.lang.Object a1) {}
    private boolean showingValue;
    public void dismiss() {}
    public boolean isShowing() { return showingValue; }
    public void show() {}
}
