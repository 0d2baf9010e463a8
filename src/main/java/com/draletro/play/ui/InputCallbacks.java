package com.draletro.play.ui;

public interface InputCallbacks {
    boolean handleKeyDown(android.view.KeyEvent a0);
    boolean handleKeyUp(android.view.KeyEvent a0);
}
