package com.controller.ui;

public class AddHandleKeyDialog {
    private int checkedKeyNumValue;
    private java.lang.Object onAddKeyApplyListenerValue;
    public int getCheckedKeyNum() { return checkedKeyNumValue; }
    public static com.controller.ui.AddHandleKeyDialog getInstance(java.lang.Object a0) { return null; }
    public boolean hasLeftOrRightStick() { return false; }
    public java.lang.Object setOnAddKeyApplyListener(java.lang.Object a0) { this.onAddKeyApplyListenerValue = a0; return null; }
    public void show() {}
    public static interface OnAddKeyApplyListener {
        void onAddCombineKeyApply(java.util.HashMap<java.lang.Integer, java.util.Map<java.lang.Integer, java.lang.Integer>> a0);
        void onAddSingleKeyApply(com.controller.input.virtualController.entity.VirtualViewEntity a0);
    }
}
