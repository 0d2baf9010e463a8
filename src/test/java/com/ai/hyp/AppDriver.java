package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: starts the launcher, follows started activities, clicks, types, presses keys. */
final class AppDriver {
    final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    Activity current;
    /** Why the app last tried to end its process (null: it did not). */
    static volatile String processEnd;

    /**
     * The play screen ends the whole process when it is destroyed (System.exit); in the test JVM that call is
     * turned into an exception that names it, so the run goes on and can check what happened before.
     */
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                if (frame.getClassName().startsWith("com.prisazo.")) {
                    processEnd = frame.getClassName() + "." + frame.getMethodName() + " ended the process (" + status + ")";
                    throw new SecurityException(processEnd);
                }
            }
        }
    }

    static {
        System.setSecurityManager(new ExitTrap());
    }

    /** Starts the manifest's launcher activity (or the given one) as Android would. */
    Activity launch(Intent intent) {
        return open(intent);
    }

    Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper for ms (fake clock), then opens what the current activity started (repeatedly). */
    Activity idle(long ms) throws InterruptedException {
        Ui.idleUntil(() -> false, ms);
        Intent next;
        while (current != null && (next = nextStarted()) != null) {
            if (next.getComponent() == null) break;
            open(next);
            Ui.idleUntil(() -> false, 100);
        }
        return current;
    }

    /**
     * As Android does, destroys the activities that finished (their onDestroy runs) and goes on from the
     * topmost one still alive.
     */
    void settle() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (SecurityException ended) {
                    // the app ended its process in onDestroy (processEnd says where)
                }
            }
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                current = started.get(i).get();
                return;
            }
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** Destroys every activity this driver started (app statics such as EventBus outlive a test). */
    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed, or the app ended its process in onDestroy (processEnd)
            }
        }
        started.clear();
    }

    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Clicks the visible view (dialog first) whose text is text. */
    void click(String text) {
        View view = find(root(), text);
        if (view == null && dialog() != null) view = find(current.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing to click shows \"" + text + "\"\n" + screen());
        view.performClick();
    }

    void type(String idName, String text) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        EditText edit = current.findViewById(id);
        edit.setText(text);
    }

    void key(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog() == null) {
            current.onBackPressed();
            return;
        }
        key(keyCode, InputDevice.SOURCE_KEYBOARD);
    }

    /** A key from a device of that source: the focused view sees it before the IME, then as a key, as Android does. */
    void key(int keyCode, int source) {
        View root = root();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(0, 0, action, keyCode, 0, 0, 0, 0, 0, source);
            if (!root.dispatchKeyEventPreIme(event)) root.dispatchKeyEvent(event);
        }
    }

    String screen() {
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(current.getClass().getName())
                .append(current.isFinishing() ? " (finishing)" : "").append('\n');
        for (String line : Ui.visibleTexts(current.getWindow().getDecorView())) out.append("  ").append(line).append('\n');
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog on top:\n");
            for (String line : Ui.visibleTexts(dialog.getWindow().getDecorView())) out.append("  ").append(line).append('\n');
        }
        return out.toString();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
