package com.controller.manager;

import android.content.Context;
import android.view.View;

/**
 * Transparent view over the whole play area that catches the touches no pad key takes; GamePadManager
 * is its touch listener and turns them into mouse or touch input.
 */
public class TouchCaptureView extends View {
    public TouchCaptureView(Context context) {
        super(context);
    }
}
