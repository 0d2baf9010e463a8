package com.controller.input.virtualController.view;

public class AnalogStickNew {
    public AnalogStickNew() {}
    public AnalogStickNew(com.controller.input.virtualController.view.VirtualControllerNew a0, android.content.Context a1, int a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, int a6) {}
}
