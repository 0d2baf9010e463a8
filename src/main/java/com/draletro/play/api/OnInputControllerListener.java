package com.draletro.play.api;

/** Input events on the play view; return true to keep the SDK from sending them. */
public interface OnInputControllerListener {
    boolean onInputEvent(android.view.View view, int type, android.view.InputEvent event);
}
