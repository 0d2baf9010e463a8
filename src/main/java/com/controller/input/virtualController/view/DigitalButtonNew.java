package com.controller.input.virtualController.view;

public class DigitalButtonNew extends com.controller.input.virtualController.view.VirtualControllerElementNew {
    public DigitalButtonNew(com.controller.input.virtualController.view.VirtualControllerNew a0, int a1, int a2, android.content.Context a3, int a4) { super(a0, a3, 0); }
    private java.lang.Object descValue;
    private java.lang.Object editListenerValue;
    private com.controller.input.virtualController.view.OnDragTouchListener onDragTouchListenerValue;
    private int pressModeValue;
    private int pressMoveActionValue;
    private java.lang.String textValue;
    public java.lang.Object addDigitalButtonListener(java.lang.Object a0) { return null; }
    public java.lang.Object getDesc() { return descValue; }
    public void onClick() {}
    public void onElementDraw(android.graphics.Canvas a0, int a1) {}
    public boolean onElementTouchEvent(android.view.MotionEvent a0) { return false; }
    public void onLongClick() {}
    public void onMovement(int a0, float a1, float a2) {}
    public void onRelease() {}
    public void setDesc(java.lang.String a0) {}
    public java.lang.Object setEditListener(java.lang.Object a0) { this.editListenerValue = a0; return null; }
    public void setIcon(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void setOnDragTouchListener(com.controller.input.virtualController.view.OnDragTouchListener a0) { this.onDragTouchListenerValue = a0; }
    public void setPressMode(int a0) { this.pressModeValue = a0; }
    public void setPressMoveAction(int a0) { this.pressMoveActionValue = a0; }
    public void setText(java.lang.String a0) { this.textValue = a0; }
    public static interface DigitalButtonListener {
        void onClick();
        void onLongClick();
        void onMovement(int a0, float a1, float a2);
        void onRelease();
    }
    public static class OnRoundMenuUplistener {
        public void onTouchUp(int a0) {}
    }
}
