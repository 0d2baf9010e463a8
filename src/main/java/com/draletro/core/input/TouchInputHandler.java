package com.draletro.core.input;

public interface TouchInputHandler {
    boolean onTouchEvent(android.view.View a0, android.view.MotionEvent a1);
    void setTouchable(boolean a0);
    void setViewSize(int a0, int a1);
}
