package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for tests and Launch: run the main looper until something happens, list visible texts. */
final class Ui {
    private Ui() {}

    /**
     * Runs the (paused) main looper until the condition holds, advancing its clock by 10 ms a turn
     * (for postDelayed / delay()) and giving background threads (Glide, Dispatchers.Default) real time;
     * at most timeoutMs of the app's clock, so a timer up to timeoutMs has run when it gives up.
     */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        for (long turn = 0; turn < timeoutMs / 10; turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Texts of the visible TextViews (buttons and edit texts included) under root, in tree order. */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "[hint] " + t.getHint();
            if (!text.isEmpty()) out.add(v.getClass().getSimpleName() + idName(v) + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return "(" + v.getResources().getResourceEntryName(v.getId()) + ")";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
