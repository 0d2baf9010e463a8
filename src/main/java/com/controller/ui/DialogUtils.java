package com.controller.ui;

public class DialogUtils {
    public void clear() {}
    public static com.controller.ui.DialogUtils getInstance() { return null; }
}
