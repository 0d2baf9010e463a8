package com.controller.newkeyboard;

public class NewKeyboardView {
    public static interface UserSaveEditListener {
        void cancelEdit();
        void saveEdit(java.util.HashMap<java.lang.Integer, java.util.Map<java.lang.Integer, java.lang.Integer>> a0);
    }
}
