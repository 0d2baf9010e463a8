package com.draletro.play.ui;

import android.view.KeyEvent;

/** Keys the stream surface takes before the IME; true when handled. */
public interface InputCallbacks {
    boolean handleKeyDown(KeyEvent keyEvent);

    boolean handleKeyUp(KeyEvent keyEvent);
}
