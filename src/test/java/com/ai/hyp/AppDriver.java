package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.manager.GamePadManager;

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

    /** The user leaves the app (home) and comes back to it: the current activity is stopped, then restarted. */
    void home() {
        controllerOf(current).pause().stop();
    }

    void comeBack() {
        controllerOf(current).restart().resume();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) return controller;
        }
        throw new IllegalStateException("not started here: " + activity);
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

    /**
     * A key from a device of that source (a gamepad is one attached to the box, with its own device id): the focused
     * view sees it before the IME, then as a key, as Android does.
     */
    void key(int keyCode, int source) {
        View root = root();
        InputDevice device = source == InputDevice.SOURCE_GAMEPAD ? gamepad() : null;
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(0, 0, action, keyCode, 0, 0, device == null ? 0 : device.getId(), 0, 0, source);
            // Robolectric's events find no device by their id: this one gets the device Android would give it
            shadowOf(event).setDevice(device);
            if (!root.dispatchKeyEventPreIme(event)) root.dispatchKeyEvent(event);
        }
    }

    /** Attaches a gamepad (sticks on X/Y and Z/RZ) with its own device id, as Android lists one. */
    static InputDevice gamepad() {
        InputDevice pad = new InputDevice.Builder().setId(7).setName("Gamepad").setExternal(true)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Z, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(pad);
        return pad;
    }

    /** A finger on the screen: "X,Y" taps there, "X1,Y1>X2,Y2" goes down at the first point, moves to the second and lifts. */
    void touch(String points) {
        String[] ends = points.split(">");
        float[] from = point(ends[0]), to = point(ends[ends.length - 1]);
        View root = root();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int step = 1; ends.length > 1 && step <= 5; step++) {
            float x = from[0] + (to[0] - from[0]) * step / 5, y = from[1] + (to[1] - from[1]) * step / 5;
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** A mouse's wheel turned a notch over "X,Y": the view under the pointer gets it as generic motion, as Android does. */
    void wheel(String xy) {
        float[] at = point(xy);
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = at[0];
        coords.y = at[1];
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        long now = SystemClock.uptimeMillis();
        root().dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_MOUSE, 0));
    }

    private static float[] point(String xy) {
        String[] parts = xy.trim().split(",");
        return new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1])};
    }

    /** The soft keyboard types text into the focused field and presses its action key (send, done...), as an IME does. */
    void ime(String text) {
        View focus = root().findFocus();
        if (focus == null || !focus.onCheckIsTextEditor()) throw new AssertionError("no text field has the focus\n" + screen());
        EditorInfo info = new EditorInfo();
        InputConnection connection = focus.onCreateInputConnection(info);
        if (!text.isEmpty()) connection.commitText(text, 1);
        // the user presses the action key after the field took the text (its posted work has run)
        shadowOf(Looper.getMainLooper()).idle();
        connection.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    String screen() {
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(current.getClass().getName())
                .append(current.isFinishing() ? " (finishing)" : "").append('\n');
        for (String line : Ui.visibleTexts(current.getWindow().getDecorView())) out.append("  ").append(line).append('\n');
        View pad = current.getWindow().getDecorView().findViewWithTag(GamePadManager.TAG_GAMEPAD_OVERLAY);
        for (int i = 0; pad instanceof ViewGroup && i < ((ViewGroup) pad).getChildCount(); i++) {
            View key = ((ViewGroup) pad).getChildAt(i);
            if (!(key instanceof VirtualControllerElementNew) || !key.isShown()) continue;
            int[] at = new int[2];
            key.getLocationOnScreen(at);
            out.append("  pad key ").append(((VirtualControllerElementNew) key).id).append(' ').append(key.getClass().getSimpleName())
                    .append(' ').append(((VirtualControllerElementNew) key).desc).append(" at ").append(at[0]).append(',').append(at[1])
                    .append(' ').append(key.getWidth()).append('x').append(key.getHeight()).append('\n');
        }
        InputMethodManager ime = (InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = root().findFocus();
        if (shadowOf(ime).isSoftInputVisible() && focus != null && focus.onCheckIsTextEditor()) {
            out.append("  soft keyboard shown for ").append(focus.getClass().getSimpleName()).append('\n');
        }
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
