package com.controller.input.virtualController.view;

public class ClickStickView extends android.view.View {
    public ClickStickView(com.controller.input.virtualController.view.VirtualControllerNew a0, android.content.Context a1, int a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, int a6) { super(a1); }
    private java.lang.String descValue;
    private com.controller.input.virtualController.view.OnDragTouchListener onDragTouchListenerValue;
    private java.lang.Object onEditClickListenerValue;
    private java.lang.String textValue;
    public java.lang.Object addAnalogStickListener(java.lang.Object a0) { return null; }
    public void setDesc(java.lang.String a0) { this.descValue = a0; }
    public void setOnDragTouchListener(com.controller.input.virtualController.view.OnDragTouchListener a0) { this.onDragTouchListenerValue = a0; }
    public java.lang.Object setOnEditClickListener(java.lang.Object a0) { this.onEditClickListenerValue = a0; return null; }
    public void setText(java.lang.String a0) { this.textValue = a0; }
    public static interface AnalogStickListener {
        void onClick();
        void onDoubleClick();
        void onMovement(float a0, float a1);
        void onRevoke();
    }
}
