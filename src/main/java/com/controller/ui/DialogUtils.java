package com.controller.ui;

public class DialogUtils {
    public void clear() {}
    private static volatile com.controller.ui.DialogUtils instance;
    public static com.controller.ui.DialogUtils getInstance() { if (instance == null) { synchronized (DialogUtils.class) { if (instance == null) instance = new DialogUtils(); } } return instance; }
}
