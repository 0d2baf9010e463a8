package com.controller.newkeyboard;

public class NewKeyboardView {
    public static interface UserSaveEditListener {
    }
}
