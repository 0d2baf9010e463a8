package com.draletro.play.binding.video;

import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.draletro.adapter.contract.RefreshableStreamView;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.input.NavKeyHandler;
import com.draletro.play.binding.input.VirtualMouseManager;
import com.draletro.play.binding.input.capture.InputCapture;
import com.draletro.play.ui.InputCallbacks;
import com.draletro.player.PlayerControl;

/**
 * Takes the player's input from the stream surface: keys that reach the surface before the IME
 * (the pad as a mouse first, a mouse's back and menu as remote mouse buttons, then the pad and
 * remote keys to InputControllerManager; a remote's back stays with the app), gamepad motion
 * (other motion goes first to the app's motion listener), and the mouse while the input capture holds the pointer. Disabled, it leaves every event to the
 * view.
 */
public class LPEventHandler implements InputCallbacks {
    private final Context context;
    private final NavKeyHandler navKeyHandler = new NavKeyHandler();
    private volatile boolean enabled = true;
    private InputCapture inputCapture;
    private SurfaceView streamView;

    public LPEventHandler(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInputCapture(InputCapture inputCapture) {
        this.inputCapture = inputCapture;
    }

    /** Wires a new stream surface: it gets focus and hands its keys and gamepad motion here. */
    public void setStreamView(SurfaceView view) {
        if (view == streamView) {
            return;
        }
        detachStreamView();
        streamView = view;
        if (view instanceof RefreshableStreamView) {
            ((RefreshableStreamView) view).init();
            ((RefreshableStreamView) view).setInputCallbacks(this);
        }
        if (view != null) {
            view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    View.OnGenericMotionListener app = APPListenerHelper.getInstance().getOnGenericMotionListener();
                    if (app != null && !isGamepad(event.getSource()) && app.onGenericMotion(v, event)) {
                        return true;
                    }
                    return handleMotionEvent(event);
                }
            });
        }
    }

    public SurfaceView getStreamView() {
        return streamView;
    }

    @Override
    public boolean handleKeyDown(KeyEvent keyEvent) {
        if (!enabled) {
            return false;
        }
        if (VirtualMouseManager.getInstance().onKeyDown(keyEvent) || navKeyHandler.onKeyDown(keyEvent)) {
            return true;
        }
        InputControllerManager pads = InputControllerManager.getInstance();
        return isForPad(keyEvent) && (isGamePadMouseMode() ? pads.handleButtonDownByMouseMode(keyEvent) : pads.handleButtonDown(keyEvent));
    }

    @Override
    public boolean handleKeyUp(KeyEvent keyEvent) {
        if (!enabled) {
            return false;
        }
        if (VirtualMouseManager.getInstance().onKeyUp(keyEvent) || navKeyHandler.onKeyUp(keyEvent)) {
            return true;
        }
        InputControllerManager pads = InputControllerManager.getInstance();
        return isForPad(keyEvent) && (isGamePadMouseMode() ? pads.handleButtonUpByMouseMode(keyEvent) : pads.handleButtonUp(keyEvent));
    }

    /** openGamePadMouseMode: the pad's keys are mouse buttons until its B key leaves the mode. */
    private static boolean isGamePadMouseMode() {
        return DataCenter3.getInstance().getControl().openGamePadMouseMode;
    }

    /** Every key but a remote's or keyboard's back (which leaves the game) goes to the pad. */
    private static boolean isForPad(KeyEvent keyEvent) {
        return isGamepad(keyEvent.getSource()) || keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK;
    }

    /** Stick and trigger motion of a gamepad; other motion stays with the view. */
    public boolean handleMotionEvent(MotionEvent event) {
        if (!enabled || !isGamepad(event.getSource())) {
            return false;
        }
        return InputControllerManager.getInstance().handleMotionEvent(event);
    }

    /** A mouse event while the pointer is captured: moves are relative, buttons 1 to 3, the wheel scrolls. */
    public boolean onCapturedPointer(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        PlayerControl.InputSender sender = PlayerControl.getInstance().getInputSender();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
                sender.sendMouseMove((short) event.getX(), (short) event.getY());
                return true;
            case MotionEvent.ACTION_BUTTON_PRESS:
                sender.sendMouseButtonDown(toButton(event.getActionButton()));
                return true;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                sender.sendMouseClick(toButton(event.getActionButton()));
                return true;
            case MotionEvent.ACTION_SCROLL:
                sender.sendMouseWheel((byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                return true;
            default:
                return false;
        }
    }

    public void release() {
        detachStreamView();
        inputCapture = null;
    }

    private void detachStreamView() {
        if (streamView instanceof RefreshableStreamView) {
            ((RefreshableStreamView) streamView).setInputCallbacks(null);
        }
        if (streamView != null) {
            streamView.setOnGenericMotionListener(null);
        }
        streamView = null;
    }

    private static boolean isGamepad(int source) {
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static byte toButton(int actionButton) {
        switch (actionButton) {
            case MotionEvent.BUTTON_SECONDARY:
                return 3;
            case MotionEvent.BUTTON_TERTIARY:
                return 2;
            default:
                return 1;
        }
    }
}
