package com.controller.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText that also reports its raw key events and the keyboard's delete. A soft keyboard deletes
 * through the input connection, which an empty field would swallow without a text change, so
 * onDelete tells the owner about it.
 */
public class KeyCodeListenEditText extends EditText {

    public interface KeyEventCallback {
        void onKeyCode(KeyEvent event);

        void onDelete();
    }

    private KeyEventCallback mKeyEventCallback;

    public KeyCodeListenEditText(Context context) {
        super(context);
    }

    public void setKeyEventCallback(KeyEventCallback callback) {
        this.mKeyEventCallback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyEventCallback != null) {
            mKeyEventCallback.onKeyCode(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (mKeyEventCallback != null && beforeLength == 1 && afterLength == 0) {
                    mKeyEventCallback.onDelete();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
