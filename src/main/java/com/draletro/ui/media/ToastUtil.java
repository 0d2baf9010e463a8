/*
 * Shows a long toast, creating it directly on the main thread and otherwise posting a
 * ToastRunnable to the app's main-thread executor.
 */
package com.draletro.ui.media;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.draletro.play.utils.AppExecutors;

public final class ToastUtil {

    public static void showToast(Activity context, String pMessage) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(pMessage)) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, so off the main looper the work is posted
        // instead.
        boolean inUIThread = Looper.getMainLooper() == Looper.myLooper();
        if (inUIThread) {
            Toast.makeText(context, pMessage, Toast.LENGTH_LONG).show();
        } else {
            AppExecutors.mainThread().execute(new ToastRunnable(context, pMessage));
        }
    }
}
