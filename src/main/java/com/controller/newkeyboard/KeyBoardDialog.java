package com.controller.newkeyboard;

public class KeyBoardDialog {
    public KeyBoardDialog() {}
    public KeyBoardDialog(java.lang.Object a0, com.controller.input.virtualController.entity.NewKeyboardEntry a1) {}
    private java.lang.Object userSaveEditListenerValue;
    public void cancelEdit() {}
    public void saveEdit(java.util.HashMap<java.lang.Integer, java.util.Map<java.lang.Integer, java.lang.Integer>> a0) {}
    public java.lang.Object setUserSaveEditListener(java.lang.Object a0) { this.userSaveEditListenerValue = a0; return null; }
    public void show() {}
}
