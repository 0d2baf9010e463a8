/*
 * Builds the dialog in code, with a spinner above a centered text line, and keeps it open until
 * code dismisses it.
 */
package com.draletro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of the cloud file tasks: a spinner and a line of text the task may set.
 */
public class LoadingDialog extends Dialog {
    /**
     * Public so a task can change the line while the dialog shows; it starts empty.
     */
    public TextView textView;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The padding is 24 dp in pixels: at density 2.0 it is 48 px on each side, and the cast
        // truncates any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        setContentView(layout);
        // Back and outside taps cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }
}
