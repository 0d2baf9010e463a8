package com.controller.input.virtualController.view;

public class LeftTriggerNew extends com.controller.input.virtualController.view.DigitalButtonNew {
    public LeftTriggerNew(com.controller.input.virtualController.view.VirtualControllerNew a0, int a1, android.content.Context a2, int a3) { super(a0, a2, 0); }
}
