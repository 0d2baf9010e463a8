package com.controller.input.virtualController.view;

public class LeftTriggerNew extends com.controller.input.virtualController.view.DigitalButtonNew {
    public LeftTriggerNew() {}
    public LeftTriggerNew(com.controller.input.virtualController.view.VirtualControllerNew a0, int a1, android.content.Context a2, int a3) {}
    public java.lang.Object addDigitalButtonListener(java.lang.Object a0) { return null; }
    public java.lang.Object getDesc() { return null; }
    public void setDesc(java.lang.String a0) {}
    public java.lang.Object setEditListener(java.lang.Object a0) { return null; }
    public void setIcon(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void setOnDragTouchListener(com.controller.input.virtualController.view.OnDragTouchListener a0) {}
    public void setPressMode(int a0) {}
    public void setPressMoveAction(int a0) {}
    public void setText(java.lang.String a0) {}
}
