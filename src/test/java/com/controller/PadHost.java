/*
 * Builds a bound play screen for Robolectric tests and gives them ways to feed it controller
 * lists, touches and time, and to read back what it sends. The constructor initialises the SDK,
 * puts the game flow in play, then calls bind. bind queues the list on the MockWebServer, points
 * the session at it, binds the view and swaps a Recorder into the controller and the mouse manager
 * by reflection. Tests read state through manager, controller, overlay, shown and element, which
 * are reached by reflection or view tag. They must call release afterwards, which restores any
 * recorded sender and destroys the SDK.
 */
package com.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.input.virtualController.view.VirtualControllerNew;
import com.controller.manager.GamePadManager;
import com.controller.manager.MouseSendEventManager;
import com.draletro.component.manager.ComponentManager;
import com.draletro.core.SDKManager;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.draletro.player.PlayerControl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A play screen the way the app builds one: an activity holding a LightPlayView, bound through
 * SDKManager.bindRenderTarget (which applies ComponentManager's gamepad service). The session's
 * controller list is served over HTTP from the gamepad URL. What the pad sends is recorded where it
 * leaves the controller module: GamePadInput.
 */
final class PadHost {
    final Activity activity;
    final LightPlayView lpView;
    /**
     * One Recorder per host. Every bind installs this same instance again, so sends from a rebound
     * pad land in the same list.
     */
    final Recorder input = new Recorder();

    /** A controller list of game 7 with the given mouse mode and one layout (mode 1) of these keys. */
    static String list(int mouseMode, String... keys) {
        // The JSON is built by plain concatenation with no escaping, so names and cmd values must
        // not contain quotes. mouseMode is written unquoted as default_mouse_mode, and the keys
        // are joined with commas inside the single layout's keys array.
        return "{\"gid\":7,\"default_mode\":1,\"default_mouse_enable\":1,\"default_mouse_mode\":" + mouseMode
                + ",\"pinch_to_mouse_scroll\":1,\"controller_list\":[{\"mode\":1,\"name\":\"test\",\"keys\":["
                + String.join(",", keys) + "]}]}";
    }

    /** One key: id, view type, cmd list, name, and its place on the 667x375 layout. */
    static String key(int id, int viewType, String cmd, String name, int left, int top, int size) {
        // Passes one empty child, which the varargs overload skips, so the key gets an empty
        // childKeyData array.
        return key(id, viewType, cmd, name, left, top, size, "");
    }

    /** A key with child keys, each "viewType:cmd". */
    static String key(int id, int viewType, String cmd, String name, int left, int top, int size, String... children) {
        StringBuilder kids = new StringBuilder();
        for (String child : children) {
            if (child.isEmpty()) continue;
            // Each child is split on ':' into viewType and cmd list, e.g. "100:4096,4097" becomes
            // {"viewType":100,"cmd":[4096,4097]}. A child with no ':' throws
            // ArrayIndexOutOfBoundsException. A comma is written only before the second and later
            // children.
            String[] tc = child.split(":");
            kids.append(kids.length() == 0 ? "" : ",").append("{\"viewType\":").append(tc[0]).append(",\"cmd\":[").append(tc[1]).append("]}");
        }
        // Width and height both take size, so every key is square, and bgN and bgH are fixed to
        // button_bg and button_hl_bg.
        return "{\"id\":" + id + ",\"keyData\":{\"viewType\":" + viewType + ",\"cmd\":[" + cmd + "],\"name\":\"" + name
                + "\",\"bgN\":\"button_bg\",\"bgH\":\"button_hl_bg\"},\"keyLayout\":{\"left\":" + left + ",\"top\":" + top
                + ",\"width\":" + size + ",\"height\":" + size + "},\"childKeyData\":[" + kids + "]}";
    }

    PadHost(MockWebServer server, String controllerList) throws Exception {
        SDKManager sdk = SDKManager.getInstance();
        Bundle params = new Bundle();
        params.putString("appUserId", "user1");
        // appUserId is the only init parameter given.
        sdk.initSDK(RuntimeEnvironment.getApplication(), params);
        DataCenter3.getInstance().getSession().setGameId(7);
        // setup() takes the plain Activity through create, start and resume, so it has a window
        // before the play view is set as its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lpView = new LightPlayView(activity);
        activity.setContentView(lpView);
        // the game is being played (the flow's state once the LS launched it)
        GameFlowManager.getInstance().changeState(GameFlowState.startGsmAndLs, null);
        bind(server, controllerList);
    }

    /** Binds the play view (again), its controller list served from the session's gamepad URL. */
    void bind(MockWebServer server, String controllerList) throws Exception {
        // With a null list nothing is queued and the gamepad URL is set to null. Otherwise exactly
        // one response is queued, and MockWebServer serves queued bodies in order, so an unused
        // one is left for the next request.
        if (controllerList != null) {
            server.enqueue(new MockResponse().setBody(controllerList));
        }
        DataCenter3.getInstance().getSession().setControllerGamePadUrl(controllerList == null ? null : server.url("/pad").toString());
        SDKManager.getInstance().bindRenderTarget(lpView, activity);
        // Waits up to 3 s for the bind to produce the GamePadManager and its virtual controller.
        // The return value is not checked, so the installs below rely on both being there.
        idleUntil(() -> manager() != null && controller() != null, 3000);
        // The recorder replaces mGamePadInput in both the controller and the mouse send manager,
        // so pad and mouse sends reach input.sent. This runs on every bind, after the wait, so the
        // objects present after that bind are the ones patched.
        install(controller(), input);
        install(MouseSendEventManager.getInstance(), input);
    }

    GamePadManager manager() {
        // The manager is read from the private mGamePadManager field of ReflectInvoker's input
        // target. It is null until a target exists, which is what bind's wait polls.
        Object service = ReflectInvoker.getInstance().getInputTarget();
        return service == null ? null : (GamePadManager) get(service, "mGamePadManager");
    }

    VirtualControllerNew controller() {
        // Throws NullPointerException while manager() is null, because get calls getClass on its
        // target.
        return (VirtualControllerNew) get(manager(), "virtualController");
    }

    View overlay() {
        // The overlay is found by tag anywhere under the play view, and is null until the pad has
        // added it.
        return lpView.findViewWithTag(GamePadManager.TAG_GAMEPAD_OVERLAY);
    }

    List<VirtualControllerElementNew> shown() {
        List<VirtualControllerElementNew> out = new ArrayList<>();
        ViewGroup overlay = (ViewGroup) overlay();
        // A null overlay gives an empty list. Only direct children that are controller elements
        // and VISIBLE are listed, in child order, so hidden keys and nested views are left out.
        for (int i = 0; overlay != null && i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof VirtualControllerElementNew && overlay.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add((VirtualControllerElementNew) overlay.getChildAt(i));
            }
        }
        return out;
    }

    VirtualControllerElementNew element(int id) {
        // Searches only the shown elements, so a hidden key gives null, and with duplicate ids the
        // first in child order wins.
        for (VirtualControllerElementNew e : shown()) {
            if (e.id == id) return e;
        }
        return null;
    }

    /** A touch on a view at its own coordinates (raw coordinates on the screen), dispatched as the window would. */
    static void touch(View v, int action, float x, float y) {
        // One finger with pointer id 0.
        touch(v, action, new int[]{0}, new float[]{x}, new float[]{y});
    }

    /** A touch of one finger per id, x, y; action may carry a pointer index. */
    static void touch(View v, int action, int[] ids, float[] xs, float[] ys) {
        int[] at = new int[2];
        // Coordinates are built in screen space and then shifted back by offsetLocation. For
        // example, a view at screen (200, 100) touched at (50, 50) gets pointer coords (250, 150),
        // then is offset by (-200, -100) so the event's local position is (50, 50).
        v.getLocationOnScreen(at);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i] + at[0];
            coords[i].y = ys[i] + at[1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time both take the current uptime. The arguments after the edge and
        // pointer data are metaState 0, buttonState 0, x and y precision 1, then device, edge
        // flags, source and flags all 0. xs, ys and ids must have equal lengths.
        MotionEvent e = MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        e.offsetLocation(-at[0], -at[1]);
        // The event goes straight to the view rather than through the window, and is recycled
        // right after dispatch, so code under test must not keep it.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Each turn advances the paused main looper's clock by 10 ms and runs what fell due, checks
     * the condition, then sleeps 10 ms of real time for other threads. For example, 2000 ms gives
     * 200 turns. The condition is checked once more after the last turn, so a timeout under 10
     * gives a single check with no idling.
     */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        for (long turn = 0; turn < timeoutMs / 10; turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Reads a field declared on the target's exact class, not an inherited one, bypassing access
     * checks. Reflection failures become IllegalStateException, and a null target throws
     * NullPointerException.
     */
    static Object get(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same lookup as get, but it writes, so mGamePadInput must be declared on the target's exact
     * class.
     */
    private static void install(Object target, GamePadInput input) {
        try {
            Field f = target.getClass().getDeclaredField("mGamePadInput");
            f.setAccessible(true);
            f.set(target, input);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PlayerControl's own input sender while recordSender's stands in its place. */
    private static PlayerControl.InputSender ownSender;
    /**
     * Stops a second recordSender from saving the recording sender as the own one. restoreSender
     * therefore always brings back the sender that was in place before the first recording.
     */
    private static boolean recording;

    /**
     * Records what reaches PlayerControl's input sender (the SDK's own sends: pad states, key events,
     * and control packets by the method that built them) until restoreSender.
     */
    static List<String> recordSender() throws ReflectiveOperationException {
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        PlayerControl control = PlayerControl.getInstance();
        Field sender = PlayerControl.class.getDeclaredField("inputSender");
        sender.setAccessible(true);
        if (!recording) ownSender = (PlayerControl.InputSender) sender.get(control);
        recording = true;
        // The replacement is an anonymous subclass of the inner InputSender bound to this control
        // instance; methods not overridden here keep the inherited behaviour.
        sender.set(control, control.new InputSender() {
            @Override
            public void sendData(byte[] data) {
                // sendData does not decode the packet. It walks the current stack from the
                // innermost frame and records the method name of the first frame whose class ends
                // in one of three names, e.g. sendEditorText. A packet sent from none of those
                // classes is dropped unrecorded.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    String cls = frame.getClassName();
                    if (cls.endsWith("BridgeServiceImpl") || cls.endsWith("KeyInputImpl") || cls.endsWith("FloatInputManager")) {
                        out.add(frame.getMethodName());
                        return;
                    }
                }
            }

            @Override
            public void sendGamepadState(short controllerNumber, short vPadId, short buttons, byte lt, byte rt,
                                         short lx, short ly, short rx, short ry) {
                // Only vPadId and buttons are recorded. buttons is masked to 16 bits so a negative
                // short prints as at most four hex digits instead of a sign-extended int.
                out.add("state vpad" + vPadId + " " + Integer.toHexString(buttons & 0xffff));
            }

            @Override
            public void sendKeyEvent(short keyCode, byte direction, byte modifiers) {
                // Direction 3 is recorded as down and every other value as up. keyCode is printed
                // in decimal here, unlike Recorder, which prints hex.
                out.add("key " + keyCode + (direction == 3 ? " down" : " up"));
            }

            @Override
            public void sendTouch(short dx, short dy) {
                out.add("touch " + dx + "," + dy);
            }

            @Override
            public void sendMouseScroll2(byte amount) {
                out.add("scroll " + amount);
            }
        });
        // The list is synchronized, so sends from other threads can be added while the test reads
        // it. It keeps filling until restoreSender puts the own sender back.
        return out;
    }

    /**
     * Ends the play screen's part as the app's end does: the recorded sender goes, the pad's component is released
     * and the SDK is destroyed (the constructor initialised it and put the flow in play), so a later screen starts
     * its own session.
     */
    static void release() throws ReflectiveOperationException {
        // restoreSender does nothing when no recording was started, so release also suits tests
        // that never recorded.
        restoreSender();
        ComponentManager.getInstance().release();
        SDKManager.getInstance().finalDestroy(false, AppEvent.NONE);
    }

    /** Puts PlayerControl's own input sender back. */
    private static void restoreSender() throws ReflectiveOperationException {
        if (!recording) return;
        Field sender = PlayerControl.class.getDeclaredField("inputSender");
        sender.setAccessible(true);
        sender.set(PlayerControl.getInstance(), ownSender);
        recording = false;
    }

    /** Every send through GamePadInput, as text. */
    static final class Recorder extends GamePadInput {
        /**
         * Synchronized so entries added off the test thread are kept; tests read and clear it
         * directly.
         */
        final List<String> sent = Collections.synchronizedList(new ArrayList<>());
        /** The session's touch points allow multi-touch packets. */
        boolean multiTouch;

        @Override
        public boolean isSupportMultiTouch() {
            // False unless a test sets multiTouch.
            return multiTouch;
        }

        String last() {
            // Null when nothing has been sent yet.
            return sent.isEmpty() ? null : sent.get(sent.size() - 1);
        }

        @Override
        public void sendControllerInput(short buttons, byte lt, byte rt, short lx, short ly, short rx, short ry) {
            // Buttons are shown in hex masked to 16 bits, triggers and stick axes in decimal. For
            // example, buttons 0x1000 with everything else zero reads "pad 1000 lt0 rt0 l0,0
            // r0,0".
            sent.add("pad " + Integer.toHexString(buttons & 0xffff) + " lt" + lt + " rt" + rt + " l" + lx + "," + ly + " r" + rx + "," + ry);
        }

        @Override
        public void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
            // Key codes are hex here, so "key 41 down" is code 0x41 with action 3; any action
            // other than 3 reads as up.
            sent.add("key " + Integer.toHexString(keyCode) + (action == 3 ? " down" : " up"));
        }

        @Override
        public void sendMouseButtonDown(byte button) {
            sent.add("mouse down " + button);
        }

        @Override
        public void sendMouseButtonUp(byte button) {
            sent.add("mouse up " + button);
        }

        @Override
        public void sendMouseMove(short dx, short dy) {
            sent.add("move " + dx + "," + dy);
        }

        @Override
        public void sendMouseMoveAbsolute(short x, short y) {
            sent.add("moveTo " + x + "," + y);
        }

        @Override
        public void sendMousePositionDown(byte button, short x, short y) {
            sent.add("press " + button + " at " + x + "," + y);
        }

        @Override
        public void sendMousePositionUp(byte button, short x, short y) {
            sent.add("release " + button + " at " + x + "," + y);
        }

        @Override
        public void sendMouseScroll(byte amount) {
            sent.add("scroll " + amount);
        }

        @Override
        public void sendTouchEventAbsolute(byte pointId, byte action, short x, short y) {
            // Only the action and point id are recorded, not x and y.
            sent.add("touch " + action + " id" + pointId);
        }

        @Override
        public void sendMultiTouchEventAbsolute(MotionEvent motionEvent, byte eventType, int width, int height, boolean singleTouch,
                                                float x, float y, int id) {
            // Only the event type and id are recorded; the MotionEvent, size and coordinates are
            // ignored.
            sent.add("multitouch " + eventType + " id" + id);
        }
    }
}
