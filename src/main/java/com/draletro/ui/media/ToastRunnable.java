/*
 * Runnable that shows a toast with a stored context and message, so a toast can be handed to a
 * main-thread executor from any thread.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Context context;
    public final String message;
    public final int duration;

    public ToastRunnable(Activity context, String message) {
        this.context = context;
        this.message = message;
        // Duration is LENGTH_LONG for every instance.
        duration = Toast.LENGTH_LONG;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, duration).show();
    }
}
