package com.draletro.core.input;

import android.view.MotionEvent;
import android.view.View;

/** Handles the play view's touches for a touch game. */
public interface TouchInputHandler {
    boolean onTouchEvent(View view, MotionEvent event);

    void setTouchable(boolean touchable);

    void setViewSize(int width, int height);
}
