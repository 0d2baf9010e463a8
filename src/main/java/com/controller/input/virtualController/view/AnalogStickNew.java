package com.controller.input.virtualController.view;

public class AnalogStickNew extends com.controller.input.virtualController.view.VirtualControllerElementNew {
    public AnalogStickNew(com.controller.input.virtualController.view.VirtualControllerNew a0, android.content.Context a1, int a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, int a6) { super(a0, a1, 0); }
    public void onElementDraw(android.graphics.Canvas a0, int a1) {}
    public boolean onElementTouchEvent(android.view.MotionEvent a0) { return false; }
}
