/*
 * Turns Android gamepad key and motion events and USB driver reports into virtual gamepad, mouse
 * and key input sent through PlayerControl, and keeps a four-entry slot table that binds each
 * controller to a server vPad id. Each event resolves a ControllerContext, which may be created
 * and may start a vPad allocation. The handlers update its buttons, sticks and triggers, and
 * sendControllerState merges every slot sharing that vPad. Allocation and release go through
 * bindSlotAndAllocate or releaseSlot to success and failure callbacks, guarded by per-context
 * atomic flags and the controllerSlots lock. Server key maps can intercept input, and init must
 * run before events arrive.
 */
package com.draletro.play.binding.input;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.draletro.core.SDKManager;
import com.draletro.core.api.InputEntity;
import com.draletro.core.common.log.LogHelper;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.datacenter.entity.UserResourceInfo;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.ApiUrls;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.core.utils.device.DeviceOs;
import com.draletro.play.api.AllocType;
import com.draletro.play.api.KeyEventMapper;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnSettingCallBack;
import com.draletro.play.api.OnStreamCallBack;
import com.draletro.play.api.OnUserResouceInfoCallBack;
import com.draletro.play.api.OnWebAddressCallBack;
import com.draletro.play.binding.input.driver.AbstractController;
import com.draletro.play.binding.input.driver.UsbController;
import com.draletro.play.binding.input.driver.UsbDriverListener;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.deviceInfo.GamePadEntity;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.Vector2d;
import com.draletro.player.PlayerControl;
import com.draletro.player.network.bean.AddVPadResponse;
import com.draletro.player.network.bean.RemoveVPadResponse;
import com.pb.nano.Zennorio;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as an Android input-device listener for add and remove callbacks. It is also a USB
 * driver listener, which delivers USB controller arrival, removal and raw stick reports to
 * onUsbDeviceAdded, onUsbDeviceRemoved and applyRawStick.
 */
public class InputControllerManager implements InputManager.InputDeviceListener, UsbDriverListener {

    /**
     * Built lazily by getInstance and set back to null by clear. After that, the next getInstance
     * returns a fresh manager whose slots are empty and which needs init again before new contexts
     * get a stick dead zone.
     */
    private static InputControllerManager instance;
    /**
     * Device names given to the contexts that requestAllocate creates for web pads.
     * pickControllerName picks this one for against mode and the next one otherwise, and the name
     * then shows up in logs, status dispatches and getInputEntities.
     */
    private static String battleGamepadName = "h5对战手柄";
    private static String operateGamepadName = "h5操控手柄";
    /**
     * Set to true by init and by createDeviceContext when a device offers both X and Y motion
     * ranges; the shown code only ever sets it to true.
     */
    private boolean hasControllerDevice;
    /**
     * Stick dead zone copied into each new context. init sets it to 0.1, so contexts created
     * before init get 0.0 and let even tiny stick drift through.
     */
    private double deadZoneScale;
    /**
     * Shared Vector2d returned by buildStickVector. Each call overwrites it, so a caller must
     * finish with one stick before building the next, as handleMotionEvent and applyStickInput do.
     */
    private final Vector2d scratchVector = new Vector2d();
    /**
     * Slot table indexed by dPad slot number 0 to 3. Null means free, and a non-null entry with
     * vPadId -1 is reserved while its allocation runs. The array object is also the monitor that
     * every slot-changing path synchronizes on.
     */
    private final ControllerContext[] controllerSlots = new ControllerContext[4];

    private final SparseArray<InputDeviceContext> deviceContexts = new SparseArray<>();

    private final SparseArray<UsbDeviceContext> usbContexts = new SparseArray<>();

    private Context context;
    /**
     * Cache of InputDevice objects by id, filled by hasExternalDevice, hasKeyboardDevice and
     * handleDeviceAdded. wasExternalRemoved reads and removes entries because a removed device can
     * no longer be fetched from the system, and an empty cache sets gamepad state 0.
     */
    private SparseArray<InputDevice> inputDevices = new SparseArray<>();
    /**
     * Context for events whose device id is 0. init fixes its axes and vPad id 0, and
     * sendControllerState folds its state into any vPad whose id matches, although this code does
     * not place it in controllerSlots.
     */
    private final InputDeviceContext localPad = new InputDeviceContext();

    /**
     * Supplied by init; when multiController is false, resolveDeviceIndex sends 1 as the device
     * index.
     */
    private PlayPreferences preferences;
    /**
     * Set by the long-click timer callback once the hold time elapses; dispatchClickMaps then
     * sends the release outputs on key up and clears it. Shared by all long-click map entries.
     */
    private boolean longClickFired = false;

    /**
     * Set when a long-click press has started its timer, so key repeats do not restart it; cleared
     * on key up.
     */
    private boolean longClickPending = false;

    /**
     * System vibrator stored by init.
     */
    private Vibrator vibrator;
    /**
     * Callback of the latest allocateControlVPad, recycleVPad, querySummary or releaseVPad
     * request. Each call replaces it before sending, and the network layer receives that same
     * object.
     */
    private ResponseCallback vPadCallback;
    /**
     * Context that last produced input. notifyMainControllerChanged compares device names against
     * it so that status 2049 is dispatched only when a differently named controller becomes
     * active.
     */
    private ControllerContext lastMainController;
    /**
     * Last focus direction sent to FloatInputManager from the stick and from the hat, so a held
     * direction moves focus once instead of on every motion event.
     */
    private FloatInputManager.Direction lastStickDirection, lastHatDirection;
    /**
     * Direction ordinals held by the stick-to-key mapping on the previous motion event;
     * diffDirections compares against it and replaces it with the current list.
     */
    ArrayList<Integer> lastDirections;
    /**
     * Button bits held through key-map outputs of type 2. sendCmdBits and the trigger senders send
     * them on the default vPad, and resetForVirtualMouse zeroes them along with both trigger
     * states.
     */
    private short buttonState;
    /**
     * Trigger values set to 0xFF or 0 by key-map outputs of type 3 and 4, resent with every
     * key-map pad state.
     */
    private byte leftTriggerState;
    private byte rightTriggerState;
    /**
     * Command list chosen by the random draw on a key press, replayed on release so that the keys
     * released match the keys pressed.
     */
    private List<Integer> lastCmdList;
    /**
     * Hat X code (401 or 403) whose key mapping was pressed, with hatXActive true while it is
     * held. When the hat returns to centre, applyStickInput sends the mapped release for this
     * code. hatYDirection and hatYActive do the same for 402 and 404.
     */
    int hatXDirection;
    boolean hatXActive;
    boolean hatYActive;
    int hatYDirection;

    private InputControllerManager() {
    }

    /**
     * One key transition produced by diffDirections. index is a Direction ordinal that picks the
     * entry in the map's output_cmd list, and isDown is true for a press and false for a release.
     */
    class DirectionMap {
        @Override
        public String toString() {
            return "DirectionMap{" +
                    "isDown=" + isDown +
                    ", index=" + index +
                    '}';
        }

        boolean isDown;
        int index;
    }

    /**
     * Ordinals 0 to 3 index the four output_cmd entries of a stick map in this order, so the
     * configuration must list right, down, left and up in the same order.
     */
    enum Direction {
        right,
        down,
        left,
        up
    }

    /**
     * True when no slot holds a vPad id other than -1, so slots still waiting for an allocation
     * count as free. requestAllocate uses this to refuse against mode before any operator pad
     * exists.
     */
    private boolean isAllSlotsFree() {
        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null && controllerSlots[i].vPadId != -1) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Per-controller record of identity, dead zones, the bound vPad id and the latest buttons,
     * triggers and sticks that sendControllerState merges. enabled, allocating and removing are
     * atomic so that request callbacks and input threads can test and flip them; vPadId -1 means
     * no server pad yet.
     */
    class ControllerContext {
        public final AtomicBoolean enabled = new AtomicBoolean(false);
        public final AtomicBoolean allocating = new AtomicBoolean(false);
        public final AtomicBoolean removing = new AtomicBoolean(false);
        public boolean isAgainstMode;
        public boolean isWebMode;
        public boolean hasJoystickAxes;
        public boolean isLocalPad;
        public float stickDeadzoneX;
        public float stickDeadzoneY;
        public float triggerDeadzone;
        public String deviceName;
        public int deviceId;

        /**
         * Stays -1 until a pad is bound. localPad uses 0, and a value above 0 is what isReadyToUse
         * requires for a held slot.
         */
        public short vPadId = -1;
        /**
         * When true, sendControllerState turns A, B and d-pad up/down into mouse buttons and wheel
         * steps and sends a zeroed pad state; lastButtonMask keeps the previous mask for edge
         * detection.
         */
        public boolean buttonStateSynced;
        public short lastButtonMask;
        /**
         * Bit mask built by handleButtonDown/Up or replaced whole by applyRawStick. For example, A
         * is 0x1000, B 0x2000, Start 0x10, Select 0x20 and d-pad up 0x1.
         */
        public short buttonMask = 0;
        /**
         * Trigger bytes hold 0xFF * value cast to byte, so a full pull stores -1 and a half pull
         * stores 127. The stick shorts use the full signed 16-bit range.
         */
        public byte leftTrigger = 0;
        public byte rightTrigger = 0;
        public short rightStickX = 0;
        public short rightStickY = 0;
        public short leftStickX = 0;
        public short leftStickY = 0;
        /**
         * Whether the previous state was all zero; isIdleState uses it to let the first zeroed
         * state through and suppress the ones after it.
         */
        public boolean wasIdle;

        /**
         * Also clears allocating, so finishing an allocation either way lets beginAllocating
         * succeed again.
         */
        public void setEnabled(boolean value) {
            this.enabled.set(value);
            this.allocating.set(false);
        }

        /**
         * Compare-and-set, so only one allocation per context can start; bindSlotAndAllocate
         * reports "gamepad is allocating" when this returns false.
         */
        public boolean beginAllocating() {
            return this.allocating.compareAndSet(false, true);
        }

        /**
         * Same guard for release: a second releaseSlot for a context already being freed returns
         * without sending a request. removing is cleared only by markActive and resetState.
         */
        public boolean beginRemoving() {
            return this.removing.compareAndSet(false, true);
        }

        /**
         * Describes a held slot: the context keeps a positive server vPad id but is disabled and
         * has no request in flight. allocateSlot and onFreeFailed leave contexts in this state,
         * and findActiveSlot hands such slots to reclaimHeldSlot.
         */
        public boolean isReadyToUse() {
            return vPadId > 0
                    && !enabled.get()
                    && !allocating.get()
                    && !removing.get();
        }

        /**
         * Marks the context bound and usable at once; called when a vPad id is assigned locally
         * without waiting for a server reply.
         */
        public void markActive() {
            allocating.set(false);
            removing.set(false);
            enabled.set(true);
        }

        /**
         * Detaches the context from its device so findContextByDeviceId stops matching it. vPadId
         * is kept, which turns a slot with a positive id into a held slot.
         */
        public void resetState() {
            this.deviceId = -1;
            enabled.set(false);
            allocating.set(false);
            removing.set(false);
        }
    }

    /**
     * Removes all ten repeating mouse timers started by the stick and hat code, so leaving gamepad
     * mouse mode stops any ongoing pointer or wheel movement.
     */
    private void cancelStickTimers() {
        TimeoutManager.getInstance().removeTimer(timerXAddName());
        TimeoutManager.getInstance().removeTimer(timerXSubName());
        TimeoutManager.getInstance().removeTimer(timerYAddName());
        TimeoutManager.getInstance().removeTimer(timerYSubName());
        TimeoutManager.getInstance().removeTimer(timerRyAddName());
        TimeoutManager.getInstance().removeTimer(timerRySubName());
        TimeoutManager.getInstance().removeTimer(timerXAdd2Name());
        TimeoutManager.getInstance().removeTimer(timerXSub2Name());
        TimeoutManager.getInstance().removeTimer(timerYAdd2Name());
        TimeoutManager.getInstance().removeTimer(timerYSub2Name());
    }

    /**
     * Keeps whichever value is farther from zero, or b on a tie. For example, -100 and 50 give
     * -100, so when pads share a vPad the one pushed harder in either direction wins.
     */
    private byte maxMagnitudeByte(byte a, byte b) {
        return Math.abs(a) > Math.abs(b) ? a : b;
    }

    /**
     * Adds the per-device axis mapping chosen by createDeviceContext, with -1 for an axis the
     * device lacks. It also holds the quirk flags used by mapKeyCode and by the Start/Select/Mode
     * emulation in handleButtonDown/Up.
     */
    class InputDeviceContext extends ControllerContext {
        public Vibrator vibrator;

        public int leftStickXAxis = -1;
        public int leftStickYAxis = -1;
        public int rightStickXAxis = -1;
        public int rightStickYAxis = -1;

        public int leftTriggerAxis = -1;
        public int rightTriggerAxis = -1;
        /**
         * Trigger axes rest at -1.0; applyStickInput then rescales raw values with (v + 1) / 2.
         */
        public boolean triggersIdleNegative;
        /**
         * Set once the axis reports a nonzero value. Until then rescaling is skipped, so an axis
         * that reads 0 before first use stays 0 instead of becoming 0.5.
         */
        public boolean leftTriggerAxisUsed;
        public boolean rightTriggerAxisUsed;

        public int hatXAxis = -1;
        public int hatYAxis = -1;

        public boolean isDualShock4;
        public boolean isXboxController;
        public boolean isXboxBtController;
        public boolean isServal;

        /**
         * backIsStart makes mapKeyCode report BACK as START, and modeIsSelect makes it report MODE
         * as SELECT. A real START/MENU or SELECT key from the device switches the matching flag
         * off. ignoreBack drops BACK entirely.
         */
        public boolean backIsStart;
        public boolean modeIsSelect;
        public boolean ignoreBack;

        /**
         * Bit 2 is set while START+LB is being sent as SELECT, and bit 1 while START+RB or
         * START+SELECT is being sent as MODE. handleButtonUp clears each bit, and the emulated
         * button with it, when the combo breaks.
         */
        public int emulatingButtonFlags = 0;

        /**
         * Release times of LB and RB, which give a 100 ms window for START combos. They start at
         * 0, far enough in the past not to count.
         */
        public long lastLbUpTime = 0;
        public long lastRbUpTime = 0;

        /**
         * Uptime of the first START/MENU press; key repeats do not update it.
         */
        public long startDownTime = 0;

        @Override
        public String toString() {
            return "InputDeviceContext{" +
                    "name='" + deviceName + '\'' +
                    ", vibrator=" + vibrator +
                    ", leftStickXAxis=" + leftStickXAxis +
                    ", controllerNumber=" + vPadId +
                    ", leftStickYAxis=" + leftStickYAxis +
                    ", rightStickXAxis=" + rightStickXAxis +
                    ", rightStickYAxis=" + rightStickYAxis +
                    ", leftTriggerAxis=" + leftTriggerAxis +
                    ", rightTriggerAxis=" + rightTriggerAxis +
                    ", triggersIdleNegative=" + triggersIdleNegative +
                    ", leftTriggerAxisUsed=" + leftTriggerAxisUsed +
                    ", rightTriggerAxisUsed=" + rightTriggerAxisUsed +
                    ", hatXAxis=" + hatXAxis +
                    ", hatYAxis=" + hatYAxis +
                    ", isDualShock4=" + isDualShock4 +
                    ", isXboxController=" + isXboxController +
                    ", isXboxBtController=" + isXboxBtController +
                    ", isServal=" + isServal +
                    ", backIsStart=" + backIsStart +
                    ", modeIsSelect=" + modeIsSelect +
                    ", ignoreBack=" + ignoreBack +
                    ", hasJoystickAxes=" + hasJoystickAxes +
                    ", emulatingButtonFlags=" + emulatingButtonFlags +
                    ", lastLbUpTime=" + lastLbUpTime +
                    ", lastRbUpTime=" + lastRbUpTime +
                    ", startDownTime=" + startDownTime +
                    '}';
        }
    }

    /**
     * Context for controllers driven through the USB driver; vibrate uses driver for rumble. These
     * contexts never pass resolveInputDeviceContext, so Android key and motion events resolving to
     * them go to consumeUnallocatedEvent.
     */
    class UsbDeviceContext extends ControllerContext {
        public AbstractController driver;
    }

    /**
     * Turns a hat X value into the code looked up in the key map. Below -0.5 gives 403 (the side
     * that sets d-pad left), above 0.5 gives 401 (d-pad right), and anything in [-0.5, 0.5] gives
     * 0.
     */
    private int axisToHatX(float axisValue) {
        if (axisValue < -0.5) {
            return 403;
        } else if (axisValue > 0.5) {
            return 401;
        } else {
            return 0;
        }
    }

    /**
     * Same for hat Y: below -0.5 gives 404 (the d-pad up side), above 0.5 gives 402 (the d-pad
     * down side), otherwise 0.
     */
    private int axisToHatY(float axisValue) {
        if (axisValue < -0.5) {
            return 404;
        } else if (axisValue > 0.5) {
            return 402;
        } else {
            return 0;
        }
    }

    /**
     * Maps a device key to the key code the handlers switch on, where 0 or -1 tell callers to
     * swallow the event. The checks run in order: ignored BACK, per-device scan-code tables,
     * scan-code d-pad for hat-less devices, BACK with the soft-keyboard flag, the BACK/MODE
     * remaps, and finally the shared KeyEventMapper.
     */
    private int mapKeyCode(InputDeviceContext context, KeyEvent keyEvent) {
        System.nanoTime();
        if (context.ignoreBack && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return -1;
        }

        // This table is exhaustive for the flagged device: any scan code not listed returns 0, so
        // the key is swallowed rather than passed on to KeyEventMapper.
        if (context.isDualShock4) {
            switch (keyEvent.getScanCode()) {
                case 304:
                    return KeyEvent.KEYCODE_BUTTON_X;
                case 305:
                    return KeyEvent.KEYCODE_BUTTON_A;
                case 306:
                    return KeyEvent.KEYCODE_BUTTON_B;
                case 307:
                    return KeyEvent.KEYCODE_BUTTON_Y;
                case 308:
                    return KeyEvent.KEYCODE_BUTTON_L1;
                case 309:
                    return KeyEvent.KEYCODE_BUTTON_R1;
                case 312:
                    return KeyEvent.KEYCODE_BUTTON_SELECT;
                case 313:
                    return KeyEvent.KEYCODE_BUTTON_START;
                case 314:
                    return KeyEvent.KEYCODE_BUTTON_THUMBL;
                case 315:
                    return KeyEvent.KEYCODE_BUTTON_THUMBR;
                case 316:
                    return KeyEvent.KEYCODE_BUTTON_MODE;
                default:
                    return 0;
            }
        } else if (context.isServal && keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
            switch (keyEvent.getScanCode()) {
                case 314: // Select button
                    return KeyEvent.KEYCODE_BUTTON_SELECT;
                case 315: // Start button
                    return KeyEvent.KEYCODE_BUTTON_START;
            }
        } else if (context.isXboxBtController) {
            switch (keyEvent.getScanCode()) {
                case 306:
                    return KeyEvent.KEYCODE_BUTTON_X;
                case 307:
                    return KeyEvent.KEYCODE_BUTTON_Y;
                case 308:
                    return KeyEvent.KEYCODE_BUTTON_L1;
                case 309:
                    return KeyEvent.KEYCODE_BUTTON_R1;
                case 310:
                    return KeyEvent.KEYCODE_BUTTON_SELECT;
                case 311:
                    return KeyEvent.KEYCODE_BUTTON_START;
                case 312:
                    return KeyEvent.KEYCODE_BUTTON_THUMBL;
                case 313:
                    return KeyEvent.KEYCODE_BUTTON_THUMBR;
                case 139:
                    return KeyEvent.KEYCODE_BUTTON_MODE;
            }

            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return KeyEvent.KEYCODE_BUTTON_MODE;
            }
        }

        // Devices without hat axes may report the d-pad as unknown keys with these scan codes.
        // Devices with both hat axes report it through motion events instead, which
        // applyStickInput reads.
        if (context.hatXAxis == -1 || context.hatYAxis == -1) {
            if (context.hatXAxis == -1 && context.hatYAxis == -1 && keyEvent.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                switch (keyEvent.getScanCode()) {
                    case 704: // BTN_DPAD_LEFT
                        return KeyEvent.KEYCODE_DPAD_LEFT;
                    case 705: // BTN_DPAD_RIGHT
                        return KeyEvent.KEYCODE_DPAD_RIGHT;
                    case 706: // BTN_DPAD_UP
                        return KeyEvent.KEYCODE_DPAD_UP;
                    case 707: // BTN_DPAD_DOWN
                        return KeyEvent.KEYCODE_DPAD_DOWN;
                }
            }
        }

        int finalKeycode = keyEvent.getKeyCode();
        // BACK that carries modifiers and the soft-keyboard flag becomes the B button.
        if (finalKeycode == KeyEvent.KEYCODE_BACK && !keyEvent.hasNoModifiers() && (keyEvent.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) != 0) {
            finalKeycode = KeyEvent.KEYCODE_BUTTON_B;
        }

        // A real START/MENU proves the device has one, so backIsStart is turned off for good on
        // this context; a real SELECT ends modeIsSelect the same way. The remaps below apply only
        // while the flags are still set.
        if (finalKeycode == KeyEvent.KEYCODE_BUTTON_START || finalKeycode == KeyEvent.KEYCODE_MENU) {
            context.backIsStart = false;
        } else if (finalKeycode == KeyEvent.KEYCODE_BUTTON_SELECT) {
            context.modeIsSelect = false;
        } else if (context.backIsStart && finalKeycode == KeyEvent.KEYCODE_BACK) {
            return KeyEvent.KEYCODE_BUTTON_START;
        } else if (context.modeIsSelect && finalKeycode == KeyEvent.KEYCODE_BUTTON_MODE) {
            return KeyEvent.KEYCODE_BUTTON_SELECT;
        }

        // All remaining keys go through the shared KeyEventMapper, which doesn't look at the per-device
        // flags.
        return KeyEventMapper.getInstance().map(keyEvent);
    }

    /**
     * Builds a context from the device's motion ranges without placing it in a slot. Trigger axes
     * are chosen first (LTRIGGER/RTRIGGER, then BRAKE/GAS, then BRAKE/THROTTLE, then RX/RY decided
     * by name). The right stick, hat and dead zones follow, and finally the name and id tweaks,
     * which override earlier values.
     */
    private InputDeviceContext createDeviceContext(InputDevice inputDevice, int deviceId) {
        InputDeviceContext context = new InputDeviceContext();
        String name = inputDevice.getName();
        context.deviceId = deviceId;
        LogHelper.debug("Creating controller context for device: " + name);
        LogHelper.debug(inputDevice.toString());

        context.deviceName = name;
        context.deviceId = inputDevice.getId();
        // The vibrator is kept only when the hardware reports one; vibrate looks the device up
        // again by id instead of using this field.
        Vibrator testVibrator = inputDevice.getVibrator();
        if (testVibrator.hasVibrator()) {
            context.vibrator = inputDevice.getVibrator();
        }

        context.leftStickXAxis = MotionEvent.AXIS_X;
        context.leftStickYAxis = MotionEvent.AXIS_Y;
        // X and Y ranges make the device count as a controller; resolveContextForEvent drops
        // non-USB devices whose context lacks hasJoystickAxes.
        if (getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_X) != null && getMotionRangeForAxis(inputDevice, context.leftStickYAxis) != null) {
            hasControllerDevice = true;
            context.hasJoystickAxes = true;
        }

        InputDevice.MotionRange ltMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_LTRIGGER);
        InputDevice.MotionRange rtMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RTRIGGER);
        InputDevice.MotionRange brakeMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_BRAKE);
        InputDevice.MotionRange gasMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_GAS);
        InputDevice.MotionRange throttleMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_THROTTLE);

        if (ltMotionRange != null && rtMotionRange != null) {
            context.leftTriggerAxis = MotionEvent.AXIS_LTRIGGER;
            context.rightTriggerAxis = MotionEvent.AXIS_RTRIGGER;
        } else if (brakeMotionRange != null && gasMotionRange != null) {
            context.leftTriggerAxis = MotionEvent.AXIS_BRAKE;
            context.rightTriggerAxis = MotionEvent.AXIS_GAS;
        } else if (brakeMotionRange != null && throttleMotionRange != null) {
            context.leftTriggerAxis = MotionEvent.AXIS_BRAKE;
            context.rightTriggerAxis = MotionEvent.AXIS_THROTTLE;
        } else {
            InputDevice.MotionRange rxMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RX);
            InputDevice.MotionRange ryMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RY);
            // Reached only when none of the paired trigger axes exist. The name decides whether
            // RX/RY are triggers resting at -1, or the right stick with the triggers on Z/RZ. A
            // null name leaves the triggers unset.
            if (rxMotionRange != null && ryMotionRange != null && name != null) {
                if (!name.contains("Xbox") && !name.contains("XBox") && !name.contains("X-Box")) {
                    // Triggers on RX/RY, resting at -1.0
                    context.leftTriggerAxis = MotionEvent.AXIS_RX;
                    context.rightTriggerAxis = MotionEvent.AXIS_RY;
                    context.triggersIdleNegative = true;
                    context.isDualShock4 = true;
                } else {
                    // Right stick on RX/RY, triggers on Z/RZ
                    context.rightStickXAxis = MotionEvent.AXIS_RX;
                    context.rightStickYAxis = MotionEvent.AXIS_RY;
                    context.leftTriggerAxis = MotionEvent.AXIS_Z;
                    context.rightTriggerAxis = MotionEvent.AXIS_RZ;
                    context.triggersIdleNegative = true;
                    context.isXboxController = true;
                }
            }
        }

        // Skipped when the branch above already put the right stick on RX/RY. Otherwise Z/RZ is
        // preferred, and RX/RY is used if present.
        if (context.rightStickXAxis == -1 && context.rightStickYAxis == -1) {
            InputDevice.MotionRange zMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_Z);
            InputDevice.MotionRange rzMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RZ);
            if (zMotionRange != null && rzMotionRange != null) {
                context.rightStickXAxis = MotionEvent.AXIS_Z;
                context.rightStickYAxis = MotionEvent.AXIS_RZ;
            } else {
                InputDevice.MotionRange rxMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RX);
                InputDevice.MotionRange ryMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_RY);
                if (rxMotionRange != null && ryMotionRange != null) {
                    context.rightStickXAxis = MotionEvent.AXIS_RX;
                    context.rightStickYAxis = MotionEvent.AXIS_RY;
                }
            }
        }

        InputDevice.MotionRange hatXMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_HAT_X);
        InputDevice.MotionRange hatYMotionRange = getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_HAT_Y);
        if (hatXMotionRange != null && hatYMotionRange != null) {
            context.hatXAxis = MotionEvent.AXIS_HAT_X;
            context.hatYAxis = MotionEvent.AXIS_HAT_Y;
        }

        // stickDeadzoneX is the left stick's dead zone and stickDeadzoneY the right stick's, as
        // applyStickInput and applyRawStick read them. Both start at deadZoneScale, which is 0.1
        // after init.
        if (context.leftStickXAxis != -1 && context.leftStickYAxis != -1) {
            context.stickDeadzoneX = (float) deadZoneScale;
        }
        if (context.rightStickXAxis != -1 && context.rightStickYAxis != -1) {
            context.stickDeadzoneY = (float) deadZoneScale;
        }

        if (context.leftTriggerAxis != -1 && context.rightTriggerAxis != -1) {
            // The trigger dead zone is the larger absolute flat value of the two axes, reset to
            // 0.13 when it falls outside [0.13, 0.3]. For example, flats 0.05 and 0.02 give 0.05,
            // which becomes 0.13, while 0.2 is kept.
            InputDevice.MotionRange leftRange = getMotionRangeForAxis(inputDevice, context.leftTriggerAxis);
            InputDevice.MotionRange rightRange = getMotionRangeForAxis(inputDevice, context.rightTriggerAxis);
            // Use whichever one has the larger deadzone
            context.triggerDeadzone = Math.max(Math.abs(leftRange.getFlat()), Math.abs(rightRange.getFlat()));

            // Ensure our deadzone is in a sane range
            if (context.triggerDeadzone < 0.13F || context.triggerDeadzone > 0.3F) {
                context.triggerDeadzone = 0.13F;
            }
        }

        // This vendor and product id pair gets both key remaps and a 0.3 trigger dead zone.
        if (inputDevice.getVendorId() == 6353 && inputDevice.getProductId() == 11328) {
            context.backIsStart = true;
            context.modeIsSelect = true;
            context.triggerDeadzone = 0.3F;
        }

        // isSupportedRemote needs the Context stored by init.
        context.ignoreBack = isSupportedRemote(inputDevice);

        // The name checks run last, so they override the dead zones set above. The final branch
        // sets its scan-code flag only when the device has no GAS range.
        if (name != null) {
            if (name.contains("ASUS Gamepad")) {
                // When neither START nor MENU is present, BACK is sent as START and MODE as
                // SELECT.
                boolean[] hasKeys = inputDevice.hasKeys(KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_UNKNOWN);
                if (!hasKeys[0] && !hasKeys[1]) {
                    context.backIsStart = true;
                    context.modeIsSelect = true;
                }

                context.triggerDeadzone = 0.3F;
            } else if (name.contains("SHIELD")) {
                context.stickDeadzoneX = 0.07F;
                context.stickDeadzoneY = 0.07F;
            } else if (name.contains("Razer Serval")) {
                context.isServal = true;
            } else if (name.equals("Xbox Wireless Controller") && gasMotionRange == null) {
                context.isXboxBtController = true;
            }
        }

        LogHelper.debug("Analog stick deadzone: " + context.stickDeadzoneX + " " + context.stickDeadzoneY);
        LogHelper.debug("Trigger deadzone: " + context.triggerDeadzone);

        return context;
    }

    /**
     * Returns the first slot whose deviceId matches, or null. It takes no lock itself; callers
     * that change slots hold controllerSlots around it.
     */
    private ControllerContext findContextByDeviceId(int deviceId) {
        for (int i = 0; i < controllerSlots.length; i++) {
            if (controllerSlots[i] != null && controllerSlots[i].deviceId == deviceId) {
                return controllerSlots[i];
            }
        }

        return null;
    }

    /**
     * Gate for every Android event. It returns null while the game flow is releasing or idle, and
     * null for events without a device. Device id 0 gets localPad unless the DeviceOs
     * compatibility check is true. Otherwise resolveContextForEvent finds or creates the context,
     * possibly starting an allocation. A null result sends the handlers to
     * consumeUnallocatedEvent.
     */
    private ControllerContext resolveContext(InputEvent event) {
        if (GameFlowManager.getInstance().isReleasing()) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "isReleasing");
            return null;
        }
        if (GameFlowManager.getInstance().isIdle()) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "isIdle");
            return null;
        }
        if (event.getDeviceId() == 0) {
            if (DeviceOs.isHarmonyOsNextAndroidCompatible()) {
                VIULogger.water(Log.DEBUG, "InputControllerManager", "isHarmonyOsNextAndroidCompatible true");
                return null;
            }
            return localPad;
        }
        if (event.getDevice() == null) {
            return null;
        }
        return resolveContextForEvent(event, null);
    }

    /**
     * Several slots may share one vPad id, in which case this returns the lowest index; vibrate
     * relies on it.
     */
    private ControllerContext findContextByVPadId(short vPadId) {
        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null && controllerSlots[i].vPadId == vPadId) {
                    return controllerSlots[i];
                }
            }
            return null;
        }
    }

    /**
     * All SOURCE_GAMEPAD bits must be present, not just some of them.
     */
    private boolean hasGamepadSource(InputDevice inputDevice) {
        int sources = inputDevice.getSources();
        return ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD);
    }

    /**
     * Inclusive: a magnitude equal to the dead zone still counts as idle.
     */
    private boolean isStickBelowThreshold(Vector2d stick, float deadzone) {
        return stick.getMagnitude() <= deadzone;
    }

    /**
     * Returns true only for the second and later all-zero states in a row. Example: releasing A
     * sends one zeroed state, because the state is idle but wasIdle was false, so wasIdle becomes
     * true and false is returned. A following zero motion event is then suppressed. Any nonzero
     * input resets wasIdle.
     */
    private boolean isIdleState(ControllerContext context) {
        boolean idle = context.leftStickX == 0 && context.leftStickY == 0 &&
                context.rightStickX == 0 && context.rightStickY == 0 &&
                context.buttonMask == 0 && context.leftTrigger == 0 && context.rightTrigger == 0;
        if (idle && context.wasIdle) {
            return true;
        }
        context.wasIdle = idle;
        return false;
    }

    /**
     * JSON of the name, sources, keyboard type text and vibrator presence, sent with
     * CODE_GAMEPAD_INFO_REPORT. Returns "" when serialization throws.
     */
    private String deviceInfoJson(InputDevice inputDevice) {
        GamePadEntity bean = new GamePadEntity();
        bean.setName(inputDevice.getName());
        bean.setSource(inputDevice.getSources());
        bean.setKeyboardType(describeKeyboardType(inputDevice.getKeyboardType()));
        Vibrator testVibrator = inputDevice.getVibrator();
        bean.setVibrator(testVibrator.hasVibrator());
        String json = "";
        try {
            json = new Gson().toJson(bean, new TypeToken<GamePadEntity>() {
            }.getType());
            if (json == null) {
                VIULogger.water(Log.ERROR, "InputControllerManager", "DeviceInfo null");
            }
        } catch (Exception e) {
            VIULogger.water(Log.ERROR, "InputControllerManager", "deviceInfo to json failed " + e.toString());
        }
        return json != null ? json : "";
    }

    /**
     * USB contexts get the manager dead zone for both sticks and a 0.13 trigger dead zone.
     * hasJoystickAxes stays false, which resolveContextForEvent tolerates because it checks that
     * flag only when no USB device is given.
     */
    private UsbDeviceContext createUsbContext(UsbController device) {
        UsbDeviceContext context = new UsbDeviceContext();
        context.deviceId = device.getControllerId();
        context.driver = device;
        context.deviceName = device.device.getDeviceName();
        context.stickDeadzoneX = (float) deadZoneScale;
        context.stickDeadzoneY = context.stickDeadzoneX;
        context.triggerDeadzone = 0.13F;
        return context;
    }

    /**
     * Dispatches status 2049 with the vPad id and name when the active controller's name differs
     * from the previous one, so two pads with the same name do not trigger it. The context is
     * recorded either way, and null is ignored.
     */
    private void notifyMainControllerChanged(ControllerContext context) {
        if (context == null) {
            return;
        }
        if (lastMainController == null ||
                !TextUtils.equals(context.deviceName, lastMainController.deviceName)) {
            APPListenerHelper
                    .getInstance()
                    .dispatchOnPlayStatusListener(
                            2049,
                            context.vPadId,
                            0,
                            0,
                            context.deviceName
                    );
        }

        lastMainController = context;
    }

    /**
     * Device index argument of sendGamepadState: 1 when multiController is off, otherwise the
     * number of occupied slots, so 3 occupied slots give 3. Before init, preferences is null and
     * the count is used.
     */
    private short resolveDeviceIndex() {
        return (preferences != null && !preferences.multiController) ? (short) 1 : (short) countAllocated();
    }

    /**
     * Merges every slot bound to the context's vPad, plus localPad when its vPad matches. Buttons
     * are ORed and each axis keeps the value of largest magnitude. Example: slot 0 holds A
     * (0x1000) and slot 2 holds d-pad right (0x8) on the same vPad, so 0x1008 is sent. Repeated
     * idle states are dropped before any merging.
     */
    private void sendControllerState(ControllerContext context) {
        if (isIdleState(context)) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "isSendStickDeadZone");
            return;
        }

        short buttonMask = 0;
        byte leftTrigger = 0;
        byte rightTrigger = 0;
        short leftStickX = 0;
        short leftStickY = 0;
        short rightStickX = 0;
        short rightStickY = 0;

        // The vPad id is read before locking; the merge covers the slots that match that id at
        // lock time.
        short vPadId = context.vPadId;

        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] == null || controllerSlots[i].vPadId != vPadId) {
                    continue;
                }

                buttonMask |= controllerSlots[i].buttonMask;

                leftTrigger = maxMagnitudeByte(leftTrigger, controllerSlots[i].leftTrigger);
                rightTrigger = maxMagnitudeByte(rightTrigger, controllerSlots[i].rightTrigger);

                leftStickX = maxMagnitudeShort(leftStickX, controllerSlots[i].leftStickX);
                leftStickY = maxMagnitudeShort(leftStickY, controllerSlots[i].leftStickY);

                rightStickX = maxMagnitudeShort(rightStickX, controllerSlots[i].rightStickX);
                rightStickY = maxMagnitudeShort(rightStickY, controllerSlots[i].rightStickY);
            }
        }

        if (localPad.vPadId == vPadId) {
            buttonMask |= localPad.buttonMask;
            leftTrigger = maxMagnitudeByte(leftTrigger, localPad.leftTrigger);
            rightTrigger = maxMagnitudeByte(rightTrigger, localPad.rightTrigger);
            leftStickX = maxMagnitudeShort(leftStickX, localPad.leftStickX);
            leftStickY = maxMagnitudeShort(leftStickY, localPad.leftStickY);
            rightStickX = maxMagnitudeShort(rightStickX, localPad.rightStickX);
            rightStickY = maxMagnitudeShort(rightStickY, localPad.rightStickY);
        }

        // Edge detection XORs with lastButtonMask. For example, last 0x0000 and now 0x1000 give
        // chgMask 0x1000 with A pressed, so mouse button 1 goes down once. Wheel steps fire only
        // when a d-pad bit changes to pressed.
        if (context.buttonStateSynced) {
            // A and B act as mouse buttons, up/down on the d-pad as the wheel
            int chgMask = context.lastButtonMask ^ buttonMask;
            boolean aPressed = (buttonMask & 0x1000) != 0;
            boolean bPressed = (buttonMask & 0x2000) != 0;

            context.lastButtonMask = buttonMask;
            if ((chgMask & 0x1000) != 0) {
                PlayerControl.InputSender inputSender = PlayerControl.getInstance().getInputSender();
                if (aPressed) {
                    inputSender.sendMouseButtonDown((byte) 1);
                } else {
                    inputSender.sendMouseButtonUp((byte) 1);
                }
            }

            if ((chgMask & 0x2000) != 0) {
                PlayerControl.InputSender inputSender = PlayerControl.getInstance().getInputSender();
                if (bPressed) {
                    inputSender.sendMouseButtonDown((byte) 3);
                } else {
                    inputSender.sendMouseButtonUp((byte) 3);
                }
            }

            if ((chgMask & 1) != 0 && (buttonMask & 1) != 0) {
                PlayerControl.getInstance().getInputSender().sendMouseWheel((byte) 1);
            }
            if ((chgMask & 2) != 0 && (buttonMask & 2) != 0) {
                PlayerControl.getInstance().getInputSender().sendMouseWheel((byte) -1);
            }

            // In this mode the pad itself is sent neutral, so the game sees only the mouse input.
            PlayerControl.getInstance().getInputSender().sendGamepadState(resolveDeviceIndex(), vPadId, (short) 0, (byte) 0, (byte) 0, (short) 0, (short) 0, (short) 0, (short) 0);
        } else {
            PlayerControl.getInstance().getInputSender().sendGamepadState(resolveDeviceIndex(), vPadId, buttonMask, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
        }
    }

    /**
     * Calls InputDevice.isExternal through reflection; any failure to find or call it is treated
     * as external (true).
     */
    public static boolean isExternalViaReflection(InputDevice inputDevice) {
        try {
            Method isExternalMethod = inputDevice.getClass().getMethod("isExternal");
            return (Boolean) isExternalMethod.invoke(inputDevice);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Same rule as maxMagnitudeByte for stick shorts: -20000 and 15000 give -20000.
     */
    private short maxMagnitudeShort(short a, short b) {
        return Math.abs(a) > Math.abs(b) ? a : b;
    }

    /**
     * Clears the slot only if it still holds this exact context, so a late callback for an old
     * controller cannot wipe a slot now used by another one.
     */
    private void clearSlot(int i, ControllerContext context) {
        if (!isSlotOwnedBy(context, i)) {
            return;
        }
        controllerSlots[i] = null;
    }

    private int findSlotByDeviceId(int deviceId) {
        for (int i = 0; i < controllerSlots.length; i++) {
            if (controllerSlots[i] != null &&
                    controllerSlots[i].deviceId == deviceId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The session's default vPad id; a default of 0 or less means there is none, so nothing counts
     * as the default pad.
     */
    private boolean isDefaultPad(int vPadId) {
        int defaultPadId = DataCenter3.getInstance().getSessionData().getDefaultVPadId();
        return defaultPadId > 0 && vPadId == defaultPadId;
    }

    /**
     * Radial dead zone: both axes become 0 when the magnitude is at or below the dead zone. For
     * example, (0.06, 0.07) has a magnitude of about 0.092 and is zeroed at 0.1. Beyond the dead
     * zone, values pass unscaled.
     */
    private void clampStickVector(Vector2d stick, float deadzone) {
        if (stick.getMagnitude() <= deadzone) {
            stick.set(0.0F, 0.0F);
        }
    }

    private Vector2d buildStickVector(float x, float y) {
        scratchVector.set(x, y);
        return scratchVector;
    }

    /**
     * Sends each command as a key event, with state 3 on press and 4 on release. For random
     * outputs the press stores its list and the release reuses it, because dispatchMapOutputs
     * draws a fresh random entry on release as well.
     */
    private void sendCmdList(
            GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean.OutputCmdBean outputCmdBean,
            boolean keyAction,
            boolean isRandom) {

        List<Integer> cmd = outputCmdBean.getCmd();
        if (isRandom) {
            if (keyAction) {
                lastCmdList = cmd;
            } else {
                cmd = lastCmdList;
            }
        }
        // cmd is null on a random release that comes before any random press.
        if (cmd != null) {
            for (int i = 0; i < cmd.size(); i++) {
                int command = cmd.get(i);
                byte state = 3;
                if (!keyAction) {
                    state = 4;
                }
                PlayerControl.getInstance().getInputSender().sendKeyEvent(
                        (short) command,
                        state,
                        (byte) 0
                );
            }
        }
    }

    /**
     * Sets or clears the command bits in buttonState and sends the result on the default vPad,
     * with the stored triggers and centred sticks. Example: buttonState 0x0010 and a press of cmd
     * [0x1000] send 0x1010, and the release sends 0x0010. buttonState is updated only after
     * sending.
     */
    private void sendCmdBits(GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean.OutputCmdBean outputCmdBean,
                             boolean keyAction) {
        List<Integer> cmd = outputCmdBean.getCmd();
        short tempBtState = buttonState;

        for (int i = 0; i < cmd.size(); i++) {
            int command = cmd.get(i);
            if (keyAction) {
                tempBtState |= command;
            } else {
                tempBtState &= ~command;
            }
        }
        PlayerControl.getInstance().getInputSender().sendGamepadState((short) 0,
                (short) DataCenter3.getInstance().getSessionData().getDefaultVPadId(), tempBtState,
                leftTriggerState, rightTriggerState,
                (short) 0, (short) 0,
                (short) 0, (short) 0);
        buttonState = tempBtState;
    }

    /**
     * Sets the shared left trigger to full (0xFF) on press or to 0 on release, then resends the
     * key-map pad state with the current buttonState.
     */
    private void sendLeftTriggerOutput(GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean outputBean, boolean keyAction) {
        if (keyAction) {
            leftTriggerState = (byte) 0xff;
        } else {
            leftTriggerState = 0;
        }
        PlayerControl.getInstance().getInputSender().sendGamepadState((short) 0,
                (short) DataCenter3.getInstance().getSessionData().getDefaultVPadId(), buttonState,
                leftTriggerState, rightTriggerState,
                (short) 0, (short) 0,
                (short) 0, (short) 0);
    }

    /**
     * Right-trigger counterpart of sendLeftTriggerOutput, sharing the same buttonState.
     */
    private void sendRightTriggerOutput(GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean outputBean, boolean keyAction) {
        if (keyAction) {
            rightTriggerState = (byte) 0xff;
        } else {
            rightTriggerState = 0;
        }
        PlayerControl.getInstance().getInputSender().sendGamepadState((short) 0,
                (short) DataCenter3.getInstance().getSessionData().getDefaultVPadId(), buttonState,
                leftTriggerState, rightTriggerState,
                (short) 0, (short) 0,
                (short) 0, (short) 0);
    }

    /**
     * Runs one map entry's outputs. rspType 0 executes every output_cmd in order by output_type: 1
     * is a key list, 2 button bits, 3 the left trigger and 4 the right trigger. Any other rspType
     * picks one output_cmd at random and handles only types 1 and 2.
     */
    private void dispatchMapOutputs(
            GamePadAllEntity.KeyMapNewBean.MapListBean mapListBean,
            boolean keyAction) {
        List<GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean> outputBeans = mapListBean.getOutput();
        for (int i = 0; i < outputBeans.size(); i++) {
            GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean outputBean = outputBeans.get(i);
            int rspType = outputBean.getRspType();
            List<GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean.OutputCmdBean> outputCmdBeans = outputBean.getOutput_cmd();
            if (rspType == 0) {
                for (int j = 0; j < outputCmdBeans.size(); j++) {
                    GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean.OutputCmdBean outputCmdBean = outputCmdBeans.get(j);
                    if (outputCmdBean.getOutput_type() == 1) {
                        sendCmdList(outputCmdBean, keyAction, false);
                    } else if (outputCmdBean.getOutput_type() == 2) {
                        sendCmdBits(outputCmdBean, keyAction);
                    } else if (outputCmdBean.getOutput_type() == 3) {
                        sendLeftTriggerOutput(outputBean, keyAction);
                    } else if (outputCmdBean.getOutput_type() == 4) {
                        sendRightTriggerOutput(outputBean, keyAction);
                    }
                }
            } else {
                Random rand = new Random();
                GamePadAllEntity.KeyMapNewBean.MapListBean.OutputBean.OutputCmdBean outputCmdBean =
                        outputCmdBeans.get(rand.nextInt(outputCmdBeans.size()));
                if (outputCmdBean.getOutput_type() == 1) {
                    sendCmdList(outputCmdBean, keyAction, true);
                } else if (outputCmdBean.getOutput_type() == 2) {
                    // Random bit outputs zero buttonState first, so only the drawn bits are held.
                    // On release this zeroing means the state sent is all clear whichever entry is
                    // drawn.
                    buttonState = 0;
                    sendCmdBits(outputCmdBean, keyAction);
                }
            }
        }
    }

    /**
     * true selects battleGamepadName, false selects operateGamepadName.
     */
    private static final String pickControllerName(boolean isAgainst) {
        return isAgainst ? battleGamepadName : operateGamepadName;
    }

    /**
     * Needs a non-empty access address, and a null callback skips everything. webMode picks the
     * web-mode address, otherwise the plain web address; the session data builds either one from
     * the vPad id, the certificate and the against flag.
     */
    private void sendWebAddress(OnWebAddressCallBack callBack, int vpad, String vPadCert, boolean againstMode, boolean webMode) {
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(PlayConfig.getInstance().getAccessAddress())) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager", "web address failed: access address empty");
            callBack.onFailed("access address empty");
            return;
        }
        String webAddress;
        if (webMode) {
            webAddress = DataCenter3.getInstance().getSessionData()
                    .getWebModeAddress(vpad, vPadCert, againstMode);
        } else {
            webAddress = DataCenter3.getInstance().getSessionData()
                    .getWebAddress(vpad, vPadCert, againstMode);
        }
        VIULogger.water(VIULogger.WATER, "InputControllerManager", "webAddress=" + webAddress);
        callBack.onSuccess(webAddress);
    }

    /**
     * Local-stream allocation mode: the LS switch is on and the session reports vPad capability 1.
     * Allocation and release then go through PlayerControl's stream calls instead of network
     * requests.
     */
    private boolean isLocalAllocMode() {
        return DataCenter3.getInstance().getAppConfig().isLsEnabled()
                && DataCenter3.getInstance().getSessionData().getVpadCapability() == 1;
    }

    /**
     * Slot 0 is reserved for the default pad and counts as free only when the session has control
     * permission and nothing occupies it. It reads the slot without locking; its callers hold
     * controllerSlots.
     */
    private boolean isDefaultPadFree() {
        return DataCenter3.getInstance().getSessionData().hasControlPermission()
                && controllerSlots[0] == null;
    }

    /**
     * First slot with any vPad id other than -1; in single-pad games every new device is routed to
     * it.
     */
    private ControllerContext findFirstAllocatedContext() {
        for (int i = 0; i < controllerSlots.length; i++) {
            if (controllerSlots[i] != null && controllerSlots[i].vPadId != -1) {
                return controllerSlots[i];
            }
        }
        return null;
    }

    /**
     * Lowest null index, or -1 when all four slots are taken.
     */
    private int findFreeSlot() {
        for (int i = 0; i < controllerSlots.length; i++) {
            if (controllerSlots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lowest held slot as defined by isReadyToUse, or -1.
     */
    private int findActiveSlot() {
        for (int i = 0; i < controllerSlots.length; i++) {
            if (controllerSlots[i] != null
                    && controllerSlots[i].isReadyToUse()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks bounds and identity; false for a null context or an index outside 0..3.
     */
    private boolean isSlotOwnedBy(ControllerContext context, int slotIndex) {
        return context != null
                && slotIndex >= 0
                && slotIndex < controllerSlots.length
                && controllerSlots[slotIndex] == context;
    }

    /**
     * Puts the context in the lowest free slot; returns false and logs when all four are taken.
     */
    private boolean insertLocalPad(InputDeviceContext context) {
        int slot = findFreeSlot();
        if (slot < 0) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager", "insertLocalGamePad no free slot");
            return false;
        }
        controllerSlots[slot] = context;
        return true;
    }

    /**
     * The new context takes over the held slot's vPad id, replacing the old context, and is marked
     * active so it can send at once without a server request. Example: slot 1 held vPad 3 after
     * its pad was unplugged, so a new controller lands in slot 1 bound to vPad 3.
     */
    private void reclaimHeldSlot(ControllerContext context, int index) {
        ControllerContext old = controllerSlots[index];
        short vPadId = old != null ? old.vPadId : -1;
        context.vPadId = vPadId;
        context.markActive();
        controllerSlots[index] = context;
        VIULogger.water(VIULogger.WATER, "InputControllerManager",
                "reclaim held slot index=" + index + ", vPadId=" + vPadId);
    }

    /**
     * One-shot timer using the entry's long-click timeout. When it fires, longClickFired is set
     * and the press outputs go out. On key release, dispatchClickMaps either sends the release
     * outputs or removes this timer.
     */
    private void startLongClickTimer(
            GamePadAllEntity.KeyMapNewBean.MapListBean mapListBean,
            boolean action) {
        VIULogger.water(Log.DEBUG, "InputControllerManager", "startLongClickTimer");
        TimeoutManager.getInstance().startTimer(longClickTimerKey(), mapListBean.getLongClickTimeOut().longValue(), new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                VIULogger.water(Log.DEBUG, "InputControllerManager", "LongClick timeout");
                longClickFired = true;
                dispatchMapOutputs(mapListBean, action);
            }
        });
    }

    /**
     * A single timer key for the class, so all long-click entries share it.
     */
    String longClickTimerKey() {
        return TimeoutKeys.buildClassIdKey(getClass().getName() + "longClick");
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static InputControllerManager getInstance() {
        if (instance == null) {
            synchronized (InputControllerManager.class) {
                if (instance == null) {
                    VIULogger.water(Log.DEBUG, "InputControllerManager", "create");
                    instance = new InputControllerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Scans the current system devices, caching each one in inputDevices, and returns true at the
     * first external gamepad. With none, it returns true if any slot is occupied, and exceptions
     * give false. Devices after the first external one are not cached by this call.
     */
    public boolean hasExternalDevice() {
        try {

            int[] devicesId = InputDevice.getDeviceIds();

            if (devicesId != null && devicesId.length != 0) {

                for (int deviceId : devicesId) {

                    InputDevice inputDevice = InputDevice.getDevice(deviceId);

                    inputDevices.put(deviceId, inputDevice);

                    if (isExternalDevice(inputDevice)) {

                        return true;

                    }

                }

            }


            boolean isNoSlots = noSlotsAllocated();

            if (!isNoSlots) {

                return true;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }


        return false;
    }

    /**
     * isKeyboardAttached answers from the app configuration whatever device is passed, so the
     * first device decides. The occupied-slot fallback is reached only when the system lists at
     * least one device.
     */
    public boolean hasKeyboardDevice() {
        try {
            int[] devicesId = InputDevice.getDeviceIds();
            if (devicesId != null && devicesId.length != 0) {

                for (int deviceId : devicesId) {
                    InputDevice inputDevice = InputDevice.getDevice(deviceId);
                    inputDevices.put(deviceId, inputDevice);

                    if (isKeyboardAttached(inputDevice)) {
                        return true;
                    }
                }

                boolean isNoSlots = noSlotsAllocated();

                if (!isNoSlots) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Requires the device to be non-virtual, external and a gamepad source. From API 30 (R) the
     * public isExternal is used; before that, the hidden mIsExternal field is read by reflection.
     * If anything throws, only the source check is applied.
     */
    public static boolean isExternalDevice(InputDevice inputDevice) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return !inputDevice.isVirtual() && inputDevice.isExternal() && isGamepadSource(inputDevice.getSources());

            } else {

                Field field = inputDevice.getClass().getDeclaredField("mIsExternal");

                field.setAccessible(true);

                boolean external = (Boolean) field.get(inputDevice);

                return !inputDevice.isVirtual() && external && isGamepadSource(inputDevice.getSources());
            }

        } catch (Exception e) {

            return InputControllerManager.isGamepadSource(inputDevice.getSources());
        }
    }

    /**
     * An unknown id gives false.
     */
    public static boolean isExternalDeviceId(int deviceId) {
        InputDevice inputDevice = InputDevice.getDevice(deviceId);
        if (inputDevice == null) {
            return false;
        }

        return isExternalDevice(inputDevice);
    }

    /**
     * Reads the app's Configuration: true when a QWERTY keyboard is present, with the same answer
     * for any device passed.
     */
    public static boolean isKeyboardAttached(InputDevice inputDevice) {

        int keyboard = DataCenter3.getInstance().getAppConfig().appContext.getResources().getConfiguration().keyboard;
        return keyboard == Configuration.KEYBOARD_QWERTY;

    }

    /**
     * Uses the cached device because the system no longer returns a device that was removed, and
     * removes that cache entry. Returns false when the cache is empty or lacks the id.
     */
    private boolean wasExternalRemoved(int deviceId) {
        if (inputDevices.size() == 0) {
            return false;
        }
        InputDevice inputDevice = inputDevices.get(deviceId);
        if (inputDevice == null) {
            VIULogger.water(Log.INFO, "InputControllerManager", "input device error,can't find device");
            return false;
        }
        inputDevices.remove(deviceId);
        return isExternalDevice(inputDevice);
    }

    /**
     * Counts occupied slots, including slots still allocating and held slots.
     */
    int countAllocated() {
        synchronized (controllerSlots) {
            int tmp = 0;
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null) {
                    tmp++;
                }
            }

            return tmp;
        }
    }

    public boolean noSlotsAllocated() {
        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * First map entry with key_type 1 in an input_type 0 block, which is the stick-to-keys map
     * that applyStickInput uses. Null when there is none.
     */
    private GamePadAllEntity.KeyMapBean.MapListBean findKeyMapByType() {
        GamePadAllEntity gamePadAllEntity = DataCenter3.getInstance().getSessionData().getGamePadAllEntity();
        if (gamePadAllEntity == null) {
            return null;
        }
        List<GamePadAllEntity.KeyMapBean> keyMapBeans = gamePadAllEntity.getKey_map();
        if (keyMapBeans == null) {
            return null;
        }
        for (int i = 0; i < keyMapBeans.size(); i++) {
            GamePadAllEntity.KeyMapBean keyMapBean = keyMapBeans.get(i);
            if (keyMapBean == null) {
                continue;
            }
            if (keyMapBean.getInput_type() == 0) {
                List<GamePadAllEntity.KeyMapBean.MapListBean> mapListBeans = keyMapBeans.get(i)
                        .getMap_list();

                if (mapListBeans == null || mapListBeans.size() <= 0) {
                    continue;
                }

                for (int j = 0; j < mapListBeans.size(); j++) {

                    if (mapListBeans.get(j).getKey_type() == 1) {
                        return mapListBeans.get(j);
                    }
                }

            }

        }


        return null;
    }


    /**
     * -1 for an index outside 0..3, an empty slot, or a slot still waiting for its vPad.
     */
    public int getVPadIdForSlot(int index) {
        synchronized (controllerSlots) {
            if (index < 0 || index >= controllerSlots.length) {
                return -1;
            }
            ControllerContext context = controllerSlots[index];
            if (context == null) {
                return -1;
            }
            return context.vPadId;
        }
    }


    /**
     * Zeroes every slot's input, sends one neutral state per distinct non-negative vPad, then
     * clears the key-map state, so nothing stays held when the mouse takes over. Example: slots 0
     * and 1 both on vPad 2 give a single send, because the HashSet rejects the second 2.
     */
    public void resetForVirtualMouse() {
        synchronized (controllerSlots) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "resetControllerInputBeforeVirtualMouse");

            short deviceId = resolveDeviceIndex();
            HashSet<Short> processed = new HashSet<>();
            for (ControllerContext context : controllerSlots) {
                if (context == null) {
                    continue;
                }
                clearInputState(context);
                short vPadId = context.vPadId;
                if (vPadId < 0 || !processed.add(vPadId)) {
                    continue;
                }
                PlayerControl.getInstance()
                        .getInputSender()
                        .sendGamepadState(
                                deviceId,
                                context.vPadId,
                                (short) 0,
                                (byte) 0,
                                (byte) 0,
                                (short) 0,
                                (short) 0,
                                (short) 0,
                                (short) 0
                        );
            }

            buttonState = 0;
            leftTriggerState = 0;
            rightTriggerState = 0;
        }

    }

    /**
     * Drops all local contexts without sending any free request to the server.
     */
    public void resetSlots() {
        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                controllerSlots[i] = null;
            }
        }
    }

    /**
     * Sends request type 37 built by buildConfirmStream and only logs a successful errcode; errors
     * are ignored and nothing is reported back.
     */
    public void sendStreamConfirm() {
        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildConfirmStream(reqId, true);
        NetworkManager.getInstance().sendRequest(reqId, 37, MessageNano.toByteArray(cgMessage), new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGCCfmStreamStatus status = (Zennorio.CGCCfmStreamStatus) data;
                if (status.result.errcode == 0) {
                    VIULogger.water(VIULogger.WATER, "InputControllerManager",
                            "receive send game success msg " + DeviceUtils.sanitizeText(status.toString()));
                }
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }

    /**
     * Decides ignoreBack. The name match returns true, and so does a device with no X and Y ranges
     * whose name contains "remote". For an internal device the result is false only when some
     * internal device has button A but none has SELECT. For an external device it is true when the
     * device is neither a joystick with X/Y nor a gamepad source.
     */
    private boolean isSupportedRemote(InputDevice inputDevice) {
        String name = inputDevice.getName();

        if (name.contains("Razer Serval")) {
            return true;
        }
        if (getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_X) == null
                && getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_Y) == null) {
            if (name.toLowerCase().contains("remote")) {
                return true;
            }
        }

        if (!isExternalViaReflection(inputDevice)) {
            // Uses the Context stored by init.
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            int[] deviceIds = inputManager.getInputDeviceIds();
            boolean hasButtonA = false;
            boolean hasSelect = false;
            for (int id : deviceIds) {
                InputDevice device = inputManager.getInputDevice(id);
                if (device != null) {
                    if (!isExternalViaReflection(device)) {

                        boolean[] hasKeys = device.hasKeys(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_A);
                        if (hasKeys[0]) {
                            hasSelect = true;
                        }
                        if (hasKeys[1]) {
                            hasButtonA = true;
                        }
                    }
                }
            }

            return !(hasButtonA && !hasSelect);
        }
        return !isJoystickDevice(inputDevice) && !hasGamepadSource(inputDevice);

    }

    /**
     * Requires the full SOURCE_JOYSTICK bits plus both X and Y motion ranges.
     */
    private boolean isJoystickDevice(InputDevice inputDevice) {
        int sources = inputDevice.getSources();
        return (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_X) != null &&
                getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_Y) != null;
    }

    /**
     * Requires the joystick class bit 0x10 (SOURCE_CLASS_JOYSTICK) and all bits of 0x401
     * (SOURCE_GAMEPAD).
     */
    public static boolean isGamepadSource(int sources) {
        return (sources & 0x10) == 0x10 &&
                (sources & 0x401) == 0x401;

    }

    /**
     * Sends request type 33 with totalTicket in the vPad position, slot 0 and type Local. errcode
     * 0 and the CODE_ALLOC_HAS_USERD gerrcode both go to onAllocVPadSuccess, the latter passing
     * the server message. Other errors and timeouts call onFailed, and a timeout also logs the
     * slots. The slot table is not touched.
     */
    public void allocateControlVPad(OnControlVPadCallBack onControlVPadCallBack, int totalTicket) {
        vPadCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGRspAllocVPad rsp = (Zennorio.CGRspAllocVPad) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "receive alloc vPad msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                Zennorio.CommonResult result = rsp.result;
                if (result.errcode == 0) {
                    onAllocVPadSuccess(rsp, onControlVPadCallBack, "申请成功");
                } else if (result.gerrcode == AppReportCode.CODE_ALLOC_HAS_USERD.reportCode()) {
                    onAllocVPadSuccess(rsp, onControlVPadCallBack, rsp.result.message);
                } else {
                    if (onControlVPadCallBack != null) {
                        onControlVPadCallBack.onFailed(rsp.result.message);
                    }
                }

            }

            @Override
            public void onError(RequestError error) {
                if (onControlVPadCallBack != null) {
                    onControlVPadCallBack.onFailed("request time out");
                }
                logDeviceInfo();
            }
        };
        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildAllocVPad(reqId, totalTicket, 0, AllocType.Local);
        NetworkManager.getInstance().sendRequest(reqId, 33, MessageNano.toByteArray(cgMessage), vPadCallback, TimeoutKeys.REQUEST_TIMEOUT);
    }

    /**
     * Stores the pad info list in the session. When the response has no vpadInfo array, this is a
     * single PadInfo from the top-level vpadId and dpadId; otherwise it is the converted array. It
     * then clears the released flag and notifies the callback and the channel listener.
     */
    public void onAllocVPadSuccess(Zennorio.CGRspAllocVPad rsp, OnControlVPadCallBack onControlVPadCallBack, String msg) {
        List<Zennorio.PadInfo> padInfoList;
        VIULogger.water(VIULogger.WATER, "InputControllerManager", "set vPad index :" + rsp.vpadId);
        if (rsp.gameResource == null || rsp.gameResource.vpadInfo == null || rsp.gameResource.vpadInfo.length == 0) {
            Zennorio.PadInfo padInfo = new Zennorio.PadInfo();
            padInfo.vpadId = rsp.vpadId;
            padInfo.dpadId = rsp.dpadId;
            padInfoList = new ArrayList<>();
            padInfoList.add(padInfo);
            DataCenter3.getInstance().getSessionData().setPadInfoList(padInfoList);
        } else {
            padInfoList = CgMessageBuilder.toPadInfoList(rsp.gameResource.vpadInfo);
            DataCenter3.getInstance().getSessionData().setPadInfoList(padInfoList);
        }
        DataCenter3.getInstance().getAppConfig().setVPadReleased(false);
        if (onControlVPadCallBack != null) {
            onControlVPadCallBack.onSuccess((int) rsp.vpadId, msg);
        }
        if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
            APPListenerHelper.getInstance().getOnChannelListener().allocateControlSuccess();
        }
    }

    /**
     * Sends request type 43 with totalTicket and the vPad id. A
     * CODE_ALLOC_RELEASE_NO_ALLOCATE_VPAD gerrcode is reported to the callback as success, the
     * same as errcode 0.
     */
    public void recycleVPad(OnControlVPadCallBack onControlVPadCallBack, int totalTicket, long vPadId) {
        vPadCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGRspRecycleVPad rsp = (Zennorio.CGRspRecycleVPad) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "receive recycle vPad msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                Zennorio.CommonResult result = rsp.result;
                if (result.errcode == 0) {
                    if (onControlVPadCallBack == null) {
                        return;
                    }
                    onControlVPadCallBack.onSuccess(0, "");
                } else if (result.gerrcode == AppReportCode.CODE_ALLOC_RELEASE_NO_ALLOCATE_VPAD.reportCode()) {
                    if (onControlVPadCallBack == null) {
                        return;
                    }
                    onControlVPadCallBack.onSuccess(0, "");
                } else {
                    if (onControlVPadCallBack != null) {
                        onControlVPadCallBack.onFailed(rsp.result.message);
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                if (onControlVPadCallBack != null) {
                    onControlVPadCallBack.onFailed("recycle timeout");
                }
            }
        };

        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildRecycleVPad(reqId, totalTicket, vPadId);
        NetworkManager.getInstance().sendRequest(reqId, 43, MessageNano.toByteArray(cgMessage), vPadCallback, TimeoutKeys.REQUEST_TIMEOUT);
    }

    /**
     * Sends request type 45 and maps each returned entry to a UserResourceInfo. The player becomes
     * the uuid, and the first vPad id becomes the vPad, or 0 when the entry lists none. An empty
     * or missing array gives an empty list.
     */
    public void querySummary(OnUserResouceInfoCallBack callBack) {
        vPadCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGRspIDevSummary rsp = (Zennorio.CGRspIDevSummary) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "receive summary  msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                Zennorio.CommonResult result = rsp.result;
                if (result.errcode == 0) {
                    Zennorio.UserInputDevInfo[] userInputDevInfos = rsp.userIdevInfo;
                    List<UserResourceInfo> userResourceInfos = new ArrayList<>();
                    if (userInputDevInfos != null && userInputDevInfos.length != 0) {
                        for (int i = 0; i < userInputDevInfos.length; i++) {
                            Zennorio.UserInputDevInfo userInputDevInfo = userInputDevInfos[i];
                            UserResourceInfo userResourceInfo = new UserResourceInfo();
                            userResourceInfo.setUuid(userInputDevInfo.player);
                            userResourceInfo.setvPad(userInputDevInfo.vpadId.length == 0 ? 0L : userInputDevInfo.vpadId[0]);
                            userResourceInfos.add(userResourceInfo);
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(userResourceInfos);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(result.message);
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                if (callBack != null) {
                    callBack.onFailed("summary timeout");
                }
            }
        };

        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildDeviceSummary(reqId);
        NetworkManager.getInstance().sendRequest(reqId, 45, MessageNano.toByteArray(cgMessage), vPadCallback, TimeoutKeys.REQUEST_TIMEOUT);
    }

    /**
     * Slot 0 is cleared locally and reported as success without any server request. Otherwise the
     * first slot whose vPad id equals the entity's index is released through releaseSlot; if none
     * is found, failure is reported.
     */
    public void releaseByEntity(InputEntity inputEntity, OnWebAddressCallBack webAddressCallBack) {
        synchronized (controllerSlots) {
            if (inputEntity.getSlot() == 0) {
                controllerSlots[0] = null;
                if (webAddressCallBack != null) {
                    webAddressCallBack.onSuccess("release pad 0 success");
                }
                return;
            }
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null && controllerSlots[i].vPadId == inputEntity.getIndex()) {
                    releaseSlot(controllerSlots[i], i, webAddressCallBack);
                    return;
                }
            }

            if (webAddressCallBack != null) {
                webAddressCallBack.onFailed("not found devices，release failed");
            }
        }
    }

    /**
     * Must run before device events. It stores the Context that isSupportedRemote uses, the
     * preferences and the system vibrator, sets gamepad state 1 when a joystick or gamepad device
     * with X/Y ranges exists, and sets up localPad.
     */
    public void init(Context mContext, PlayPreferences mPlayPreferences) {
        context = mContext;
        preferences = mPlayPreferences;
        vibrator = (Vibrator) (mContext.getSystemService(Context.VIBRATOR_SERVICE));
        int[] devicesId = InputDevice.getDeviceIds();
        for (int deviceId : devicesId) {
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            if (inputDevice == null || ((inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK) == 0 && (inputDevice.getSources() & InputDevice.SOURCE_GAMEPAD) == 0)) {
                continue;
            }

            if (getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_X) != null
                    && getMotionRangeForAxis(inputDevice, MotionEvent.AXIS_Y) != null) {
                hasControllerDevice = true;
                DataCenter3.getInstance().getAppConfig().setGamepadState(1);
            }
        }

        // 10 / 100.0 = 0.1, the stick dead zone for localPad and for every later context.
        deadZoneScale = (double) 10 / 100.0;
        // localPad reads the left stick from X/Y, the right stick from Z/RZ and the triggers from
        // BRAKE/GAS, and is bound to vPad 0 with BACK ignored. Its hat axes stay -1, so hat motion
        // is not read for it.
        localPad.leftStickXAxis = MotionEvent.AXIS_X;
        localPad.leftStickYAxis = MotionEvent.AXIS_Y;
        localPad.stickDeadzoneX = (float) deadZoneScale;
        localPad.rightStickXAxis = MotionEvent.AXIS_Z;
        localPad.rightStickYAxis = MotionEvent.AXIS_RZ;
        localPad.stickDeadzoneY = localPad.stickDeadzoneX;
        localPad.leftTriggerAxis = MotionEvent.AXIS_BRAKE;
        localPad.rightTriggerAxis = MotionEvent.AXIS_GAS;
        localPad.vPadId = 0;
        localPad.isLocalPad = true;
        localPad.ignoreBack = true;
    }

    /**
     * isSdk is false, so a connection is reported only for external devices. The context is
     * created later, on the device's first input event.
     */
    @Override
    public void onInputDeviceAdded(int deviceId) {
        handleDeviceAdded(deviceId, false);
    }

    /**
     * Ignored; an existing context keeps the axis mapping it was built with.
     */
    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    /**
     * isByKey is false, so the disconnect status is dispatched only when the cached device was
     * external.
     */
    @Override
    public void onInputDeviceRemoved(int deviceId) {
        handleDeviceRemoved(deviceId, false);
    }

    /**
     * Reports the disconnect, then handles the device's slot according to its state, reports when
     * no slots remain, and finally updates the gamepad state from the device cache. isByKey true,
     * used for USB removal, forces the disconnect report.
     */
    public void handleDeviceRemoved(int deviceId, boolean isByKey) {

        // wasExternalRemoved runs first on every call, so the cache entry is removed even when
        // isByKey is true.
        if (wasExternalRemoved(deviceId) || isByKey) {
            AppReporter.getInstance().clearReported(AppReportCode.CODE_GAME_MAX_COUNT_NUMBER_STATUS);
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2024, 0, 0, 0, "检测到设备断开");

        }

        synchronized (controllerSlots) {
            int index = findSlotByDeviceId(deviceId);

            if (index != -1) {
                ControllerContext controllerContext = findContextByDeviceId(deviceId);
                if (controllerContext == null) {
                    controllerSlots[index] = null;
                } else if (!DataCenter3.getInstance().getAppConfig().isVPadAllocEnabled()) {
                    clearSlot(index, controllerContext);
                } else if (controllerContext.allocating.get() || controllerContext.vPadId < 0) {
                    VIULogger.water(VIULogger.WATER, "InputControllerManager",
                            "device removed while allocating/unassigned, clear local slot." +
                                    " deviceId=" + deviceId + ", index=" + index + ", vPadId=" + controllerContext.vPadId);
                    clearSlot(index, controllerContext);
                    logDeviceInfo();
                } else if (controllerContext.removing.get()) {
                    VIULogger.water(VIULogger.WATER, "InputControllerManager",
                            "device removed while releasing, keep slot. index=" + index);
                    controllerContext.deviceId = -1;
                    logDeviceInfo();
                } else if (isDefaultPad(controllerContext.vPadId)) {
                    VIULogger.water(VIULogger.WATER, "InputControllerManager",
                            "default 1P device, clear local only. vPadId=" + controllerContext.vPadId);
                    clearSlot(index, controllerContext);
                    APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2047,
                            controllerContext.vPadId, index, 0, "释放手柄资源成功");
                    logDeviceInfo();
                } else {
                    PlayerControl.getInstance().getInputSender().sendGamepadState(resolveDeviceIndex(),
                            controllerContext.vPadId, (short) 0,
                            (byte) 0, (byte) 0, (short) 0, (short) 0, (short) 0, (short) 0);
                    releaseSlot(controllerContext, index, null);
                }
            }
            // The listener call is posted to the main thread.
            if (noSlotsAllocated() && APPListenerHelper.getInstance().getOnChannelListener() != null) {
                DataCenter3.getInstance().getDeviceState().setDeviceConnected(false);
                AppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        APPListenerHelper.getInstance().getOnChannelListener().onDeviceAllRemove();
                    }
                });
            }

        }

        // The gamepad state follows the device cache, not the slots.
        if (inputDevices.size() == 0) {
            DataCenter3.getInstance().getAppConfig().setGamepadState(0);
        }
    }

    /**
     * Caches the device (id 0, which the USB path uses, is skipped) and sets gamepad state 1 when
     * the cache is non-empty. For an external device or an SDK/USB call it also dispatches status
     * 2023 and tells the channel listener. No context is created here; that happens on first
     * input.
     */
    public void handleDeviceAdded(int id, boolean isSdk) {
        if (id != 0) {
            InputDevice deviceAdd = InputDevice.getDevice(id);
            if (deviceAdd != null) {
                inputDevices.put(id, deviceAdd);
            }
        }

        if (inputDevices.size() > 0) {
            DataCenter3.getInstance().getAppConfig().setGamepadState(1);
        }

        if (isExternalDeviceId(id) || isSdk) {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2023, 0, 0, 0, "检测到设备连接");
            if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
                DataCenter3.getInstance().getDeviceState().setDeviceConnected(true);
                APPListenerHelper.getInstance().getOnChannelListener().onDeviceInput();
            }
        }
    }

    /**
     * Resets the virtual mouse, empties the caches and drops the singleton. Slots are not cleared
     * here; release calls resetSlots first.
     */
    public void clear() {
        VIULogger.water(Log.DEBUG, "InputControllerManager", "clear");
        VirtualMouseManager.getInstance().reset();
        deviceContexts.clear();
        usbContexts.clear();
        inputDevices.clear();
        instance = null;
    }

    private void clearInputState(ControllerContext controller) {

        controller.buttonMask = 0;
        controller.leftTrigger = 0;
        controller.rightTrigger = 0;
        controller.leftStickX = 0;
        controller.leftStickY = 0;
        controller.rightStickX = 0;
        controller.rightStickY = 0;
    }

    /**
     * USB contexts resolve to null here, so events that resolve to them take the
     * consumeUnallocatedEvent path.
     */
    private InputDeviceContext resolveInputDeviceContext(InputEvent event) {
        ControllerContext resolved = resolveContext(event);
        return resolved instanceof InputDeviceContext ? (InputDeviceContext) resolved : null;
    }

    /**
     * Returns true when the key is consumed. Order: resolve the context, note the active
     * controller, map the key, then FloatInputManager focus mode (only A clicks and everything is
     * swallowed), then the server key map, then the button-bit switch. Unknown keys return false
     * so the system handles them. Start combos are rewritten before sendControllerState.
     */
    public boolean handleButtonDown(KeyEvent keyEvent) {
        InputDeviceContext context = resolveInputDeviceContext(keyEvent);
        if (context == null) {
            boolean consumed = consumeUnallocatedEvent(keyEvent);
            VIULogger.water(Log.DEBUG, "InputControllerManager",
                    "handleButtonDown context == null, consume=" + consumed);
            return consumed;
        }

        notifyMainControllerChanged(context);

        int mappedKeyCode = mapKeyCode(context, keyEvent);
        // 0 or -1 from mapKeyCode means the key is swallowed without changing any state.
        if (mappedKeyCode == 0 || mappedKeyCode == -1) {
            return true;
        }

        if (FloatInputManager.getInstance().isActive()) {
            if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
                FloatInputManager.getInstance().sendClick(true);
            }

            return true;
        }

        // A matching server key map sends its own key events, and the pad state is left unchanged.
        boolean isApplyKeyMapping = applyKeyMapping(mappedKeyCode, true);
        if (isApplyKeyMapping) {
            return true;
        }


        switch (mappedKeyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_3:
                context.buttonMask |= 0x1000;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_2:
                context.buttonMask |= 0x2000;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_4:
                context.buttonMask |= 0x4000;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_1:
                context.buttonMask |= 0x8000;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                context.buttonMask |= 0x4;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                context.buttonMask |= 0x8;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                context.buttonMask |= 0x1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                context.buttonMask |= 0x2;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_MENU:
                // Only the first down sets startDownTime; repeats keep the original time.
                if (keyEvent.getRepeatCount() == 0) {
                    context.startDownTime = SystemClock.uptimeMillis();
                }

                context.buttonMask |= 0x10;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK:
                context.buttonMask |= 0x20;
                break;
            case KeyEvent.KEYCODE_BUTTON_MODE:
                context.buttonMask |= 0x400;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                context.buttonMask |= 0x40;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                context.buttonMask |= 0x80;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_5:
                context.buttonMask |= 0x100;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_6:
                context.buttonMask |= 0x200;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_7:
                // Digital triggers go straight to full; 0xFF cast to byte is stored as -1.
                context.leftTrigger = (byte) 0xFF;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
            case KeyEvent.KEYCODE_BUTTON_8:
                context.rightTrigger = (byte) 0xFF;
                break;
            default:
                return false;
        }

        // Start + LB (or LB released within 100 ms) is sent as Select
        if ((context.buttonMask & 0x10) != 0) {
            // START with LB held, or with LB released no more than 100 ms earlier, is sent as
            // SELECT. The START and LB bits (0x110) are cleared, 0x20 is set and flag 2 is
            // recorded. Example: LB up at 50 ms and START down at 120 ms gives 70 ≤ 100, so SELECT
            // is sent.
            if ((context.buttonMask & 0x100) != 0 ||
                    SystemClock.uptimeMillis() - context.lastLbUpTime <= 100) {
                context.buttonMask &= ~0x110;
                context.buttonMask |= 0x20;

                context.emulatingButtonFlags |= 2;
            }
        }

        // Start + RB (or Select) is sent as the mode button
        if ((context.buttonMask & 0x200) != 0 ||
                SystemClock.uptimeMillis() - context.lastRbUpTime <= 100 ||
                (context.buttonMask & 0x20) != 0) {

            // START with RB held, RB released within 100 ms, or SELECT held is sent as MODE. RB,
            // SELECT and START (0x230) are cleared, 0x400 is set and flag 1 is recorded. The LB
            // combo above has already cleared START, so that combo does not turn into MODE here.
            if ((context.buttonMask & 0x10) != 0) {
                context.buttonMask &= ~0x230;
                context.buttonMask |= 0x400;
                context.emulatingButtonFlags |= 1;
            }
        }

        sendControllerState(context);
        return true;
    }

    /**
     * Mirror of handleButtonDown with the same resolution, mapping and interception order. It then
     * clears the key's bit or trigger and ends any emulated combo before sending.
     */
    public boolean handleButtonUp(KeyEvent keyEvent) {
        InputDeviceContext context = resolveInputDeviceContext(keyEvent);
        if (context == null) {
            boolean consumed = consumeUnallocatedEvent(keyEvent);
            VIULogger.water(Log.DEBUG, "InputControllerManager",
                    "handleButtonUp context == null, consume=" + consumed);
            return consumed;
        }

        int mappedKeyCode = mapKeyCode(context, keyEvent);
        if (mappedKeyCode == 0 || mappedKeyCode == -1) {
            return true;
        }

        if (FloatInputManager.getInstance().isActive()) {
            if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
                FloatInputManager.getInstance().sendClick(false);
            }
            return true;
        }

        boolean isApplyKeyMapping = applyKeyMapping(mappedKeyCode, false);
        if (isApplyKeyMapping) {
            return true;
        }

        // A release less than 25 ms after its press blocks this thread for 25 ms, so at least that
        // long separates the pressed state from the released state sent below.
        if (SystemClock.uptimeMillis() - keyEvent.getDownTime() < 25) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignore) {
            }
        }

        switch (mappedKeyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_3:
                context.buttonMask &= ~0x1000;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_2:
                context.buttonMask &= ~0x2000;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_4:
                context.buttonMask &= ~0x4000;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_1:
                context.buttonMask &= ~0x8000;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                context.buttonMask &= ~0x4;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                context.buttonMask &= ~0x8;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                context.buttonMask &= ~0x1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                context.buttonMask &= ~0x2;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_MENU:
                if ((context.buttonMask & 0x10) != 0) {
                    if (SystemClock.uptimeMillis() - context.startDownTime > 750) {
                        boolean startLongPress = preferences.startLongPressEnabled;
                    }
                }

                context.buttonMask &= ~0x10;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK:
                context.buttonMask &= ~0x20;
                break;
            case KeyEvent.KEYCODE_BUTTON_MODE:
                context.buttonMask &= ~0x400;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                context.buttonMask &= ~0x40;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                context.buttonMask &= ~0x80;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_5:
                context.buttonMask &= ~0x100;
                // Records the release time for the 100 ms START+LB window.
                context.lastLbUpTime = SystemClock.uptimeMillis();
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_6:
                context.buttonMask &= ~0x200;
                context.lastRbUpTime = SystemClock.uptimeMillis();
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_7:
                context.leftTrigger = 0;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
            case KeyEvent.KEYCODE_BUTTON_8:
                context.rightTrigger = 0;
                break;
            default:
                return false;
        }

        // Ends the emulated SELECT once START and LB are not both set in the mask, then sleeps 30
        // ms on this thread before the state below is sent.
        if ((context.emulatingButtonFlags & 2) != 0) {
            if ((context.buttonMask & 0x10) == 0 ||
                    (context.buttonMask & 0x100) == 0) {
                context.buttonMask &= ~0x20;
                context.emulatingButtonFlags &= ~2;

                try {
                    Thread.sleep(30);
                } catch (InterruptedException ignore) {
                }
            }
        }

        // Ends the emulated MODE when START is up, or when neither SELECT nor RB is held, then
        // sleeps 100 ms before sending.
        if ((context.emulatingButtonFlags & 1) != 0) {
            if ((context.buttonMask & 0x10) == 0 ||
                    ((context.buttonMask & 0x20) == 0 &&
                            (context.buttonMask & 0x200) == 0)) {
                context.buttonMask &= ~0x400;
                context.emulatingButtonFlags &= ~1;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignore) {
                }
            }
        }

        sendControllerState(context);
        return true;
    }

    /**
     * Gamepad-as-mouse mode: A presses mouse button 1, X presses mouse button 3, and L1 or L2 send
     * key 27 with state 3. Keys go through KeyEventMapper directly, without mapKeyCode's
     * per-device fixes, and every key is consumed once a context resolves.
     */
    public boolean handleButtonDownByMouseMode(KeyEvent keyEvent) {
        Log.d("DeviceKeyEventMapping", "handleButtonDownByMouseMode: " + keyEvent);
        if (resolveInputDeviceContext(keyEvent) == null) {
            return false;
        }
        keyEvent.getKeyCode();
        int mappedKeyCode = KeyEventMapper.getInstance().map(keyEvent);
        if (mappedKeyCode != 0 && mappedKeyCode != -1) {
            if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
                PlayerControl.getInstance().getInputSender().sendMouseButtonDown((byte) 1);
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_X) {
                PlayerControl.getInstance().getInputSender().sendMouseButtonDown((byte) 3);
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_L2 || mappedKeyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                PlayerControl.getInstance().getInputSender().sendKeyEvent((short) 27, (byte) 3, (byte) 0);
            }
        }
        return true;
    }

    /**
     * Releases match the presses above. B leaves mouse mode (flag off, cursor hidden, stick timers
     * stopped, status 2064), and Y dispatches status 2063.
     */
    public boolean handleButtonUpByMouseMode(KeyEvent keyEvent) {
        Log.d("DeviceKeyEventMapping", "handleButtonUpByMouseMode: " + keyEvent);
        if (resolveInputDeviceContext(keyEvent) == null) {
            return false;
        }
        keyEvent.getKeyCode();
        int mappedKeyCode = KeyEventMapper.getInstance().map(keyEvent);
        if (mappedKeyCode != 0 && mappedKeyCode != -1) {
            if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
                PlayerControl.getInstance().getInputSender().sendMouseButtonUp((byte) 1);
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_X) {
                PlayerControl.getInstance().getInputSender().sendMouseButtonUp((byte) 3);
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_B) {
                DataCenter3.getInstance().getAppConfig().setGamepadMouseMode(false);
                SDKManager.getInstance().showCursor(false);
                cancelStickTimers();
                APPListenerHelper.getInstance()
                        .dispatchOnPlayStatusListener(2064, 0, 0, 0, "退出手柄键鼠模式");
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2063, 0, 0, 0, "触发Y键");
            } else if (mappedKeyCode == KeyEvent.KEYCODE_BUTTON_L2 || mappedKeyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                PlayerControl.getInstance().getInputSender().sendKeyEvent((short) 27, (byte) 4, (byte) 0);
            }
        }
        return true;
    }

    /**
     * Three exclusive stick paths: FloatInputManager focus, the server stick-to-keys map, or
     * analog sticks with optional mouse timers or virtual mouse. Triggers and the hat follow, and
     * the state is sent unless the virtual mouse is on.
     */
    private void applyStickInput(
            InputDeviceContext context,
            float leftX,
            float leftY,
            float rightX,
            float rightY,
            float leftTrigger,
            float rightTrigger,
            float hatX,
            float hatY
    ) {

        if (DataCenter3.getInstance().getDebugConfig().logStickInput) {

            VIULogger.water(Log.DEBUG, "InputControllerManager", "lsX=" + leftX + ",lsY=" + leftY + ",rsX=" + rightX
                    + ",rsY=" + rightY + ",lt=" + leftTrigger + ",rt=" + rightTrigger + ",hatX=" + hatX + ",hatY=" + hatY);
        }

        if (FloatInputManager.getInstance().isActive()) {
            // Each axis must be under 0.1 for the stick to count as centred here.
            if (Math.abs(leftX) < 0.1 && Math.abs(leftY) < 0.1) {
                leftX = (float) 0;
                leftY = (float) 0;
            }
            // Example: stick (0, 0.8) gives 90 degrees, which pickDirection reports as down the
            // first time it appears.
            float direction = computeStickAngle(leftX, leftY);
            FloatInputManager.Direction pickDirection = pickDirection(direction, lastStickDirection);
            if (pickDirection != null) {
                FloatInputManager.getInstance().moveFocus(pickDirection);
            }
        } else {
            GamePadAllEntity.KeyMapBean.MapListBean mapListBean = findKeyMapByType();
            if (mapListBean != null) {
                List<GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean> outputCmdBeans = mapListBean.getOutput_cmd();
                // Exactly four outputs are required, indexed by Direction ordinal; otherwise the
                // method returns before triggers, hat and sending.
                if (outputCmdBeans == null || outputCmdBeans.size() != 4) {
                    VIULogger.water(Log.ERROR, "InputControllerManager", "config error , need four direction data");
                    return;
                }
                if (Math.abs(leftX) < 0.1 && Math.abs(leftY) < 0.1) {
                    leftX = (float) 0;
                    leftY = (float) 0;
                }
                float direction = computeStickAngle(leftX, leftY);
                // Example with type 1: (0.5, 0.3) gives about 31 degrees, so right and down are
                // both held.
                ArrayList<Integer> currentDirections = computeDirections(direction, mapListBean.getDirection_type());
                if (currentDirections == null && leftX > 0) {
                    // straight along +x also gives angle 0, which means right here
                    currentDirections = new ArrayList<>();
                    currentDirections.add(Direction.right.ordinal());
                }

                // diffDirections replaces lastDirections itself; null means nothing changed.
                ArrayList<DirectionMap> diffDirections = diffDirections(lastDirections, currentDirections);
                boolean calculateOk = diffDirections != null && diffDirections.size() != 0;
                // More than four transitions are logged and not sent.
                if (diffDirections != null && diffDirections.size() > 4) {
                    VIULogger.water(Log.ERROR, "InputControllerManager", "calculate error");
                    calculateOk = false;
                }
                if (calculateOk) {
                    for (int i = 0; i < diffDirections.size(); i++) {
                        DirectionMap emulationDirection = diffDirections.get(i);
                        GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean cmdBean =
                                mapListBean.getOutput_cmd().get(emulationDirection.index);
                        // Only the first cmd of the direction's output entry is sent, with state 3
                        // for a press and 4 for a release.
                        int virtualButton = cmdBean.getCmd().get(0);
                        boolean isKeyDown = emulationDirection.isDown;
                        PlayerControl.getInstance().getInputSender().sendKeyEvent((short) virtualButton, isKeyDown ? (byte) 3 : (byte) 4, (byte) 0);
                    }
                }

            } else {
                if (context.leftStickXAxis != -1 && context.leftStickYAxis != -1) {
                    Vector2d leftStickVector = buildStickVector(leftX, leftY);
                    clampStickVector(leftStickVector, context.stickDeadzoneX);
                    // Positive values scale by 32767 and negative ones by 32768, so 1.0 gives
                    // 32767 and -1.0 gives -32768, both within the short range. Y is negated:
                    // pushing up reads -1.0 on Android and is sent as 32767.
                    context.leftStickX = (short) (leftStickVector.getX() > 0.f ?
                            leftStickVector.getX() * 32767.f : leftStickVector.getX() * 32768.f);
                    context.leftStickY = (short) (-leftStickVector.getY() > 0.f ?
                            -leftStickVector.getY() * 32767.f : -leftStickVector.getY() * 32768.f);
                    // With videoDownlinkProcess, the left stick also drives repeating mouse moves
                    // past ±0.3 per axis. Right starts XAdd, left XSub, down (positive Y) YSub and
                    // up YAdd, and an axis back within 0.3 removes its timer.
                    if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                        if (leftStickVector.getX() > 0.3F) {
                            startXAddTimer(leftStickVector.getX());
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerXAddName());
                        }
                        if (leftStickVector.getX() < -0.3F) {
                            startXSubTimer(leftStickVector.getX());
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerXSubName());
                        }
                        if (leftStickVector.getY() > 0.3F) {
                            startYSubTimer(leftStickVector.getY());
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerYSubName());
                        }
                        if (leftStickVector.getY() < -0.3F) {
                            startYAddTimer(leftStickVector.getY());
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerYAddName());
                        }
                    } else if (DataCenter3.getInstance().getAppConfig().gamepadAsMouseEnabled) {
                        VirtualMouseManager.getInstance().onMove(leftStickVector);
                    }
                }
                if (context.rightStickXAxis != -1 && context.rightStickYAxis != -1) {
                    Vector2d rightStickVector = buildStickVector(rightX, rightY);
                    clampStickVector(rightStickVector, context.stickDeadzoneY);
                    context.rightStickX = (short) (rightStickVector.getX() > 0.f ?
                            rightStickVector.getX() * 32767.f : rightStickVector.getX() * 32768.0f);
                    context.rightStickY = (short) (-rightStickVector.getY() > 0.f ?
                            -rightStickVector.getY() * 32767.f : -rightStickVector.getY() * 32768.f);
                    // The right stick's vertical axis past ±0.3 drives the wheel: down starts
                    // RySub (wheel -1) and up starts RyAdd (wheel +1). Horizontal motion is not
                    // used here. Without videoDownlinkProcess, the virtual mouse scrolls instead.
                    if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                        if (rightStickVector.getY() > 0.3) {
                            startRySubTimer();
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerRySubName());
                        }

                        if (rightStickVector.getY() < -0.3) {
                            startRyAddTimer();
                        } else {
                            TimeoutManager.getInstance().removeTimer(timerRyAddName());
                        }
                    } else if (DataCenter3.getInstance().getAppConfig().gamepadAsMouseEnabled) {
                        VirtualMouseManager.getInstance().onScroll(rightStickVector);
                    }
                }
            }
        }
        // Triggers apply only when both axes are mapped. For a trigger resting at -1 after first
        // use, raw -1 gives 0, raw 0 gives 0.5 and raw 1 gives 1. Values at or below the dead zone
        // become 0, then 0xFF * value is cast to byte: 0.5 gives 127, and 1.0 gives 255, stored as
        // -1.
        if (context.leftTriggerAxis != -1 && context.rightTriggerAxis != -1) {
            if (leftTrigger != 0) {
                context.leftTriggerAxisUsed = true;
            }
            if (rightTrigger != 0) {
                context.rightTriggerAxisUsed = true;
            }

            if (context.triggersIdleNegative) {
                if (context.leftTriggerAxisUsed) {
                    leftTrigger = (leftTrigger + 1.0f) / 2.0f;
                }

                if (context.rightTriggerAxisUsed) {
                    rightTrigger = (1.0f + rightTrigger) / 2.0f;
                }
            }

            if (leftTrigger <= context.triggerDeadzone) {
                leftTrigger = (float) 0;
            }
            if (rightTrigger <= context.triggerDeadzone) {
                rightTrigger = (float) 0;
            }

            context.leftTrigger = (byte) (0xFF * leftTrigger);
            context.rightTrigger = (byte) (0xFF * rightTrigger);
        }

        // In focus mode, left or up moves focus to top, and right or down moves it down. Down is
        // checked last, so a diagonal such as left+down gives down. Only a new non-centred
        // direction moves focus.
        if (context.hatXAxis != -1 && context.hatYAxis != -1) {
            if (FloatInputManager.getInstance().isActive()) {
                int axisX = axisToHatX(hatX);
                int axisY = axisToHatY(hatY);
                FloatInputManager.Direction pickDirection = FloatInputManager.Direction.zero;

                if (axisX == 403 || axisY == 404) {
                    pickDirection = FloatInputManager.Direction.top;
                }

                if (axisX == 401 || axisY == 402) {
                    pickDirection = FloatInputManager.Direction.down;
                }

                if (pickDirection != FloatInputManager.Direction.zero && pickDirection != lastHatDirection) {
                    FloatInputManager.getInstance().moveFocus(pickDirection);
                }

                lastHatDirection = pickDirection;
            } else {
                // Otherwise pressed hat directions are offered to the key map as codes 401 to 404,
                // and an axis back at centre releases the code it pressed. If any mapping fired,
                // the d-pad bits are left alone.
                boolean actionApplied = false;

                int axisX = axisToHatX(hatX);
                int axisY = axisToHatY(hatY);

                boolean xMapped = axisX != 0 ? applyKeyMapping(axisX, true) : false;
                boolean yMapped = axisY != 0 ? applyKeyMapping(axisY, true) : false;

                if (hatXActive && axisX == 0) {
                    applyKeyMapping(hatXDirection, false);

                    hatXActive = false;
                    actionApplied = true;
                }

                if (hatYActive && axisY == 0) {
                    applyKeyMapping(hatYDirection, false);
                    hatYActive = false;
                    actionApplied = true;
                }

                if (xMapped) {
                    hatXActive = true;
                    hatXDirection = axisX;
                    actionApplied = true;
                }

                if (yMapped) {
                    hatYActive = true;
                    hatYDirection = axisY;
                    actionApplied = true;
                }

                if (!actionApplied) {
                    // When no mapping fired, the hat sets the d-pad bits directly: left/right
                    // (0xC) and up/down (0x3) are cleared, then the one beyond ±0.5 is set. With
                    // videoDownlinkProcess it also runs fixed 5-unit mouse timers, removed when
                    // the axis centres.
                    context.buttonMask &= ~0xC;
                    if (hatX < -0.5) {
                        context.buttonMask |= 0x4;
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            startXSub2Timer();
                        }
                    } else if (hatX > 0.5) {
                        context.buttonMask |= 0x8;
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            startXAdd2Timer();
                        }
                    } else {
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            TimeoutManager.getInstance().removeTimer(timerXSub2Name());
                            TimeoutManager.getInstance().removeTimer(timerXAdd2Name());
                        }
                    }

                    context.buttonMask &= ~0x3;
                    if (hatY < -0.5) {
                        context.buttonMask |= 0x1;
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            startYAdd2Timer();
                        }
                    } else if (hatY > 0.5) {
                        context.buttonMask |= 0x2;
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            startYSub2Timer();
                        }
                    } else {
                        if (DataCenter3.getInstance().getAppConfig().videoDownlinkProcess) {
                            TimeoutManager.getInstance().removeTimer(timerYSub2Name());
                            TimeoutManager.getInstance().removeTimer(timerYAdd2Name());
                        }
                    }
                }
            }
        }
        // With the virtual mouse on, the context is updated but nothing is sent.
        if (VirtualMouseManager.getInstance().isEnabled()) {
            return;
        }
        sendControllerState(context);
    }

    /**
     * Reads each mapped axis pair, leaving unmapped pairs at 0. It reports the controller as
     * active when any stick is beyond its dead zone or a trigger or hat is nonzero, then applies
     * the values. Returns true whenever a context resolves.
     */
    public boolean handleMotionEvent(MotionEvent motionEvent) {
        InputDeviceContext context = resolveInputDeviceContext(motionEvent);
        if (context == null) {
            boolean consumed = consumeUnallocatedEvent(motionEvent);
            VIULogger.water(Log.DEBUG, "InputControllerManager",
                    "handleMotionEvent context == null, consume=" + consumed);
            return consumed;
        }
        // When the input listener is enabled, the raw event is passed on with a null key and -1.
        if (PlayConfig.getInstance().isInputListenerEnabled()) {
            APPListenerHelper.getInstance().
                    dispatchOnInputControllerListener(null, -1, motionEvent);
        }

        float leftX = 0.0f, leftY = 0.0f, rightX = 0.0f, rightY = 0.0f;
        float leftTrigger = 0.0f, rightTrigger = 0.0f;
        float hatX = 0.0f, hatY = 0.0f;

        if (context.leftStickXAxis != -1 && context.leftStickYAxis != -1) {
            leftX = motionEvent.getAxisValue(context.leftStickXAxis);
            leftY = motionEvent.getAxisValue(context.leftStickYAxis);
        }

        if (context.rightStickXAxis != -1 && context.rightStickYAxis != -1) {
            rightX = motionEvent.getAxisValue(context.rightStickXAxis);
            rightY = motionEvent.getAxisValue(context.rightStickYAxis);
        }

        if (context.leftTriggerAxis != -1 && context.rightTriggerAxis != -1) {
            leftTrigger = motionEvent.getAxisValue(context.leftTriggerAxis);
            rightTrigger = motionEvent.getAxisValue(context.rightTriggerAxis);
        }

        if (context.hatXAxis != -1 && context.hatYAxis != -1) {
            hatX = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            hatY = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
        }

        // Both calls share scratchVector, and each result is reduced to a boolean before the next
        // call overwrites it.
        boolean leftStickIdle = isStickBelowThreshold(buildStickVector(leftX, leftY), context.stickDeadzoneX);
        boolean rightStickIdle = isStickBelowThreshold(buildStickVector(rightX, rightY), context.stickDeadzoneY);
        if (!leftStickIdle || !rightStickIdle || leftTrigger != 0.0f || rightTrigger != 0.0f ||
                hatX != 0.0f || hatY != 0.0f) {
            notifyMainControllerChanged(context);
        }
        applyStickInput(context, leftX, leftY, rightX, rightY, leftTrigger, rightTrigger, hatX, hatY);

        return true;
    }

    /**
     * Tries the joystick source range first, then the gamepad source; null when the device has
     * neither.
     */
    public InputDevice.MotionRange getMotionRangeForAxis(InputDevice inputDevice, int axis) {

        InputDevice.MotionRange range = inputDevice.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);


        if (range == null) {

            range = inputDevice.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);

        }

        return range;

    }

    /**
     * Sends request type 35 for the vPad with dPad 0. Success clears the session's pad info, marks
     * the pad released and notifies the channel listener; the slot table is not changed. The slots
     * are logged after either response.
     */
    public void releaseVPad(OnControlVPadCallBack onControlVPadCallBack, int vPadId) {
        vPadCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGRspFreeVPad rsp = (Zennorio.CGRspFreeVPad) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "receive free vPad msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                Zennorio.CommonResult result = rsp.result;
                if (result.errcode == 0) {
                    if (onControlVPadCallBack != null) onControlVPadCallBack.onSuccess(0, "");
                    DataCenter3.getInstance().getSessionData().clearPadInfo();
                    DataCenter3.getInstance().getAppConfig().setVPadReleased(true);
                    if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
                        APPListenerHelper.getInstance().getOnChannelListener().releaseControlSuccess();
                    }
                } else {
                    if (onControlVPadCallBack != null) {
                        onControlVPadCallBack.onFailed(result.message);
                    }
                }
                logDeviceInfo();

            }

            @Override
            public void onError(RequestError error) {

                if (onControlVPadCallBack != null) {

                    onControlVPadCallBack.onFailed("release timeout");

                }

            }

        };
        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildFreeVPad(reqId, vPadId, 0);
        NetworkManager.getInstance().sendRequest(reqId, 35, MessageNano.toByteArray(cgMessage), vPadCallback, TimeoutKeys.REQUEST_TIMEOUT);

    }

    /**
     * Looks for a key_type 0 entry in an input_type 0 block whose first input_cmd equals the
     * mapped code, for example 96 for BUTTON_A. On a match, the first cmd of each output goes out
     * as a key event (3 for press, 4 for release). True is returned even when there are no
     * outputs, so the key is swallowed. No key map returns false.
     */
    public boolean applyKeyMapping(int mappedKeyCode, boolean action) {
        GamePadAllEntity gamePadAllEntity = DataCenter3.getInstance().getSessionData().getGamePadAllEntity();
        if (gamePadAllEntity == null) {
            return false;
        }

        List<GamePadAllEntity.KeyMapBean> keyMapBeans = gamePadAllEntity.getKey_map();
        if (keyMapBeans == null) {
            return false;
        }

        for (int i = 0; i < keyMapBeans.size(); i++) {
            GamePadAllEntity.KeyMapBean keyMapBean = keyMapBeans.get(i);
            if (keyMapBean == null) {
                continue;
            }

            if (keyMapBean.getInput_type() == 0) {
                List<GamePadAllEntity.KeyMapBean.MapListBean> mapListBeans = keyMapBeans.get(i)
                        .getMap_list();

                if (mapListBeans == null || mapListBeans.size() <= 0) {
                    continue;
                }

                for (int j = 0; j < mapListBeans.size(); j++) {
                    if (mapListBeans.get(j).getKey_type() != 0) {
                        continue;
                    }

                    List<Integer> inputCmdBeans = mapListBeans.get(j).getInput_cmd();
                    if (inputCmdBeans == null || inputCmdBeans.size() <= 0) {
                        continue;
                    }

                    if (mappedKeyCode == inputCmdBeans.get(0)) {
                        List<GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean> outputCmdBeans = mapListBeans.get(j).getOutput_cmd();
                        if (outputCmdBeans == null || outputCmdBeans.size() <= 0) {
                            return true;
                        }
                        for (int k = 0; k < outputCmdBeans.size(); k++) {
                            int virtualButton = outputCmdBeans.get(k).getCmd().get(0);
                            PlayerControl.getInstance().getInputSender().sendKeyEvent((short) virtualButton,
                                    action ? (byte) 3 : (byte) 4, (byte) 0);
                        }
                        return true;
                    }
                }

            }

        }

        return false;
    }

    /**
     * Decides whether an event without a usable context is swallowed. Joystick devices with X and
     * Y ranges always are; other devices only when an existing context has joystick axes or a
     * request in flight. Events without a device are not consumed.
     */
    public boolean consumeUnallocatedEvent(InputEvent event) {
        if (event == null) {
            return false;
        }
        InputDevice device = event.getDevice();
        if (device == null) {
            return false;
        }
        StringBuilder builder;
        if (isJoystickDevice(device)) {
            builder = new StringBuilder("consume unallocated gamepad event, device=");
            builder.append(device.getName());
            builder.append(", deviceId=");
        } else {
            ControllerContext context = findContextByDeviceId(event.getDeviceId());
            if (context == null || !context.hasJoystickAxes && !context.allocating.get() && !context.removing.get()) {
                return false;
            }
            builder = new StringBuilder("consume unallocated gamepad event(existing), deviceId=");
        }
        VIULogger.water(Log.DEBUG, "InputControllerManager", builder.append(event.getDeviceId()).toString());
        return true;
    }

    /**
     * Sends request type 35 with the vPad id and the slot index as dPad id. errcode 0 goes to
     * onFreeSuccess; a nonzero errcode, an empty response or a timeout go to onFreeFailed, which
     * keeps the slot.
     */
    private void requestFreeVPad(final ControllerContext context,
                                 final short vPadId,
                                 final int dPadId,
                                 final OnWebAddressCallBack onWebAddressCallBack) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {

                Zennorio.CGRspFreeVPad rsp = (Zennorio.CGRspFreeVPad) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "receive free vPad msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                if (rsp != null && rsp.result != null) {
                    if (rsp.result.errcode != 0) {
                        onFreeFailed(context, vPadId, dPadId, rsp.result.message, onWebAddressCallBack);
                    } else {
                        onFreeSuccess(context, vPadId, dPadId, onWebAddressCallBack);
                    }
                } else {
                    onFreeFailed(context, vPadId, dPadId, "free rsp empty", onWebAddressCallBack);
                }
            }

            @Override
            public void onError(RequestError error) {
                onFreeFailed(context, vPadId, dPadId, "release timeout", onWebAddressCallBack);
            }
        };
        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildFreeVPad(reqId, vPadId, dPadId);
        NetworkManager.getInstance().sendRequest(reqId, 35, MessageNano.toByteArray(cgMessage), responseCallback, TimeoutKeys.REQUEST_TIMEOUT);

    }

    /**
     * Text for the InputDevice keyboard types 0, 1 and 2 (KEYBOARD_TYPE_NONE, NON_ALPHABETIC and
     * ALPHABETIC); other values give "".
     */
    public String describeKeyboardType(int type) {
        switch (type) {
            case 0:
                return "none";
            case 1:
                return "non-alphabetic";
            case 2:
                return "alphabetic";
            default:
                return "";
        }
    }

    /**
     * Calls requestAllocate with islocalClick false; requestAllocateAgainst below differs only in
     * passing true. Through allocateLocalSlot and bindSlotAndAllocate, the isWeb argument ends up
     * as the context's isAgainstMode and islocalClick as its isWebMode, which sendWebAddress
     * reads.
     */
    public void requestAllocateWithFlags(OnWebAddressCallBack callback,
                                         boolean isAgainst,
                                         boolean isWeb) {
        requestAllocate(callback, isAgainst, isWeb, false);
    }

    public void requestAllocateAgainst(OnWebAddressCallBack callback,
                                       boolean isAgainst,
                                       boolean isWeb) {
        requestAllocate(callback, isAgainst, isWeb, true);
    }

    /**
     * Degrees from atan2; 57.2957… is 180/π. y is positive downward, so 90 means the stick is
     * pushed down. A centred stick (0, 0) gives 0.
     */
    public float computeStickAngle(float xAxis, float yAxis) {
        // Example: (0.5, -0.5) gives -45 degrees, which computeDirections type 0 reports as up.
        if (xAxis != 0 || yAxis != 0) {
            return (float) (Math.atan2(yAxis, xAxis) * 57.29577951308232);
        }
        return 0.0F;
    }

    /**
     * Reduces an angle to the two focus directions: (0, 135] and [-45, 0) give down, (135, 180]
     * and [-180, -45) give top, and 0 gives zero. The result is recorded in lastStickDirection and
     * returned only when it is non-zero and differs from last; otherwise the method returns null.
     * Example: -30 gives down and 150 gives top.
     */
    public FloatInputManager.Direction pickDirection(float angle, FloatInputManager.Direction last) {
        FloatInputManager.Direction zero = FloatInputManager.Direction.zero;
        FloatInputManager.Direction picked;
        if (angle != 0.0F) {
            if (angle <= 135.0F && angle > 0.0F || angle < 0.0F && angle >= -45.0F) {
                picked = FloatInputManager.Direction.down;
            } else if (angle >= 135.0F && angle <= 180.0F || angle >= -180.0F && angle <= -45.0F) {
                picked = FloatInputManager.Direction.top;
            } else {
                picked = zero;
            }
        } else {
            picked = zero;
        }
        lastStickDirection = picked;
        if (picked != zero && picked != last) {
            return picked;
        }
        return null;
    }

    /**
     * Returns null only for an angle of exactly 0, meaning a centred stick or one pushed straight
     * right. Type 0 splits the circle into four 90-degree sectors. Type 1 splits it into eight
     * 45-degree sectors, where diagonals hold two directions. Any other type gives an empty list.
     */
    public ArrayList<Integer> computeDirections(float angle, int type) {

        if (angle == (float) 0) {
            return null;
        }
        ArrayList<Integer> directions = new ArrayList<>();
        switch (type) {
            case 0:
                if (angle < 45 && angle >= 0 || angle < 0 && angle > -45) {
                    directions.add(Direction.right.ordinal());
                } else if (angle >= 45 && angle < 135) {
                    directions.add(Direction.down.ordinal());
                } else if (angle >= 135 && angle <= 180 || angle >= -180 && angle < -135) {
                    directions.add(Direction.left.ordinal());
                } else if (angle >= -135 && angle <= -45) {
                    directions.add(Direction.up.ordinal());
                }
                break;
            case 1:
                if (angle < 22.5 && angle >= 0 || angle < 0 && angle >= -22.5) {
                    directions.add(Direction.right.ordinal());
                } else if (angle >= 22.5 && angle < 67.5) {
                    directions.add(Direction.right.ordinal());
                    directions.add(Direction.down.ordinal());
                } else if (angle >= 67.5 && angle < 112.5) {
                    directions.add(Direction.down.ordinal());
                } else if (angle >= 112.5 && angle < 157.5) {
                    directions.add(Direction.down.ordinal());
                    directions.add(Direction.left.ordinal());
                } else if (angle >= 157.5 && angle <= 180 || angle >= -180 && angle < -157.5) {
                    directions.add(Direction.left.ordinal());
                } else if (angle >= -157.5 && angle < -112.5) {
                    directions.add(Direction.left.ordinal());
                    directions.add(Direction.up.ordinal());
                } else if (angle >= -112.5 && angle < -67.5) {
                    directions.add(Direction.up.ordinal());
                } else if (angle >= -67.5 && angle < -22.5) {
                    directions.add(Direction.up.ordinal());
                    directions.add(Direction.right.ordinal());
                }
                break;
            default:
                break;
        }
        return directions;
    }

    public ArrayList<DirectionMap> diffDirections(ArrayList<Integer> last, ArrayList<Integer> current) {

        ArrayList<DirectionMap> maps = new ArrayList<>();

        // From nothing held, every current direction is pressed.
        if (last == null || last.size() == 0) {
            if (current != null && current.size() > 0) {
                for (int i = 0; i < current.size(); i++) {
                    DirectionMap direction = new DirectionMap();
                    direction.index = current.get(i);
                    direction.isDown = true;
                    maps.add(direction);
                }
            }
            lastDirections = current;
            return maps;
        }

        // To nothing held, every previous direction is released.
        if (current == null || current.size() == 0) {
            for (int i = 0; i < last.size(); i++) {
                DirectionMap direction = new DirectionMap();
                direction.index = last.get(i);
                direction.isDown = false;
                maps.add(direction);
            }
            lastDirections = current;
            return maps;
        }

        // Unchanged lists return null and leave lastDirections as it is.
        if (last.equals(current)) {
            return null;
        }
        lastDirections = current;
        ArrayList<Integer> currentClone = (ArrayList<Integer>) current.clone();
        // Removes directions held in both lists from last and from a copy of current. What remains
        // in last is released, and what remains in the copy is pressed. Example: [right] to
        // [right, down] presses only down. The removal edits the previous list, which
        // lastDirections no longer refers to.
        for (int i = 0; i < last.size(); i++) {
            Integer lastItem = last.get(i);
            if (current.contains(lastItem)) {
                last.remove(lastItem);
                currentClone.remove(lastItem);
            }
        }
        // Directions no longer held are released, new ones pressed
        for (int i = 0; i < last.size(); i++) {
            DirectionMap direction = new DirectionMap();
            direction.index = last.get(i);
            direction.isDown = false;
            maps.add(direction);
        }
        for (int i = 0; i < currentClone.size(); i++) {
            DirectionMap direction = new DirectionMap();
            direction.index = currentClone.get(i);
            direction.isDown = true;
            maps.add(direction);
        }
        return maps;

    }

    /**
     * Chooses, under the slot lock, how a controller gets a pad. A free default slot 0 is bound
     * locally to the default vPad; otherwise a held slot is reclaimed; otherwise the lowest free
     * slot is picked for a new allocation. isWeb and isHC are stored on the context and later
     * passed on as bindSlotAndAllocate's flags.
     */
    public void allocateLocalSlot(ControllerContext controller, OnWebAddressCallBack callBack,
                                  AllocType alloctype, boolean isAgainst,
                                  boolean isWeb,
                                  boolean isHC) {


        int slotIndex;
        int nextFreeNumber;
        short vPadId;

        synchronized (controllerSlots) {
            controller.isAgainstMode = isWeb;
            controller.isWebMode = isHC;
            slotIndex = -1;
            if (isDefaultPadFree()) {
                vPadId = (short) DataCenter3.getInstance().getSessionData().getDefaultVPadId();
                controller.vPadId = vPadId;
                controller.markActive();
                controllerSlots[0] = controller;
                VIULogger.water(VIULogger.WATER, "InputControllerManager",
                        "bind default 1P locally vPadId=" + vPadId + ", isAgainst=" + isAgainst);
                slotIndex = 0;
                nextFreeNumber = -1;
            } else {
                int activeSlot = findActiveSlot();
                if (activeSlot >= 0) {
                    reclaimHeldSlot(controller, activeSlot);
                    vPadId = controller.vPadId;
                    slotIndex = activeSlot;
                    nextFreeNumber = -1;
                } else {
                    nextFreeNumber = findFreeSlot();

                    VIULogger.water(Log.DEBUG, "InputControllerManager", "alloc nextFreeNumber: " + nextFreeNumber);
                    vPadId = -1;
                }
            }

            logDeviceInfo();
        }

        // A locally bound slot with a callback still goes through bindSlotAndAllocate with the
        // known vPad id, which obtains the certificate for the web address. Without a callback,
        // only status 2045 is dispatched.
        if (slotIndex >= 0) {
            if (callBack != null) {
                VIULogger.water(VIULogger.WATER, "InputControllerManager",
                        "local slot bound, alloc for vPadCert. slot=" + slotIndex + ", vPadId=" + vPadId);
                bindSlotAndAllocate(controller, vPadId, slotIndex, callBack, alloctype,
                        isWeb, isHC);
            } else {
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                        2045, vPadId, slotIndex, 0, "申请手柄资源成功");
            }
            return;
        }

        if (nextFreeNumber < 0) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "no free gamepad slot for alloc");
            if (callBack != null) {
                callBack.onFailed("no free gamepad slot");
            }
            return;
        }


        // A fresh allocation passes 65535 as the vPad argument; the id in the reply is what
        // onAllocSuccess binds.
        bindSlotAndAllocate(controller, 65535, nextFreeNumber, callBack, alloctype,
                isWeb, isHC);
    }

    /**
     * Reserves the slot under the lock before any request is sent. A slot held by another context
     * moves the request to the lowest free slot, and a context already allocating is refused.
     * Failures reach the callback outside the lock. The request then goes the local-stream way or
     * over the network.
     */
    private void bindSlotAndAllocate(ControllerContext context, int vPadId, int slotIndex,
                                     OnWebAddressCallBack webAddressCallBack, AllocType alloctype, boolean isAgainst, boolean islocalClick) {
        String failMessage = null;

        synchronized (controllerSlots) {
            if (slotIndex >= 0 && slotIndex < controllerSlots.length
                    && controllerSlots[slotIndex] != null && controllerSlots[slotIndex] != context) {
                slotIndex = findFreeSlot();
            }

            if (slotIndex < 0 || slotIndex >= controllerSlots.length) {
                failMessage = "invalid gamepad slot";
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "invalid gamepad slot index=" + slotIndex);
            } else if (!context.beginAllocating()) {
                failMessage = "gamepad is allocating";
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "already allocating, skip. index=" + slotIndex);
            } else {
                context.isAgainstMode = isAgainst;
                context.isWebMode = islocalClick;
                controllerSlots[slotIndex] = context;
            }
        }

        if (failMessage != null) {
            if (webAddressCallBack != null) {
                webAddressCallBack.onFailed(failMessage);
            }
            return;
        }

        if (isLocalAllocMode()) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "addVPadLS");
            requestLsAdd(context, slotIndex, webAddressCallBack);
        } else {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "addVPadBE");
            requestAllocVPad(context, vPadId, slotIndex, alloctype, webAddressCallBack);
        }
    }

    /**
     * Without a vPad the slot is just cleared. The default pad is cleared locally and reported as
     * released without a server request. Otherwise beginRemoving blocks a second release, and the
     * free goes the local-stream way or over the network.
     */
    private void releaseSlot(
            ControllerContext context,
            int slotIndex,
            OnWebAddressCallBack webAddressCallBack) {
        short vPadId = context != null ? context.vPadId : -1;
        if (vPadId < 0) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "skip free, invalid vPadId=" + vPadId);
            clearSlot(slotIndex, context);
            return;
        }
        if (isDefaultPad(vPadId)) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "skip free default 1P, clear local. vPadId=" + vPadId);
            clearSlot(slotIndex, context);
            if (webAddressCallBack != null) {
                webAddressCallBack.onSuccess("release pad 0 success");
            }
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    2047, vPadId, slotIndex, 0, "释放手柄资源成功");
            logDeviceInfo();
            return;
        }
        if (!context.beginRemoving()) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "already releasing vPadId=" + vPadId);
            return;
        }
        if (isLocalAllocMode()) {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "freeVPadLS");
            requestLsFree(context, vPadId, slotIndex, webAddressCallBack);
        } else {
            VIULogger.water(Log.DEBUG, "InputControllerManager", "freeVPadBE");
            requestFreeVPad(context, vPadId, slotIndex, webAddressCallBack);
        }

    }

    /**
     * Clears allocating and disables the context, frees the slot only if the context still owns
     * it, and reports status 2046 with the slot index.
     */
    private void onAllocFailed(
            ControllerContext context,
            int slotIndex,
            String message,
            OnWebAddressCallBack webAddressCallBack) {
        VIULogger.water(VIULogger.WATER, "InputControllerManager",
                "alloc failed, dPadId=" + slotIndex + ", msg=" + message);
        synchronized (controllerSlots) {
            context.setEnabled(false);
            clearSlot(slotIndex, context);
            if (webAddressCallBack != null) {
                webAddressCallBack.onFailed(message);
            }
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    2046, 0, slotIndex, 0, "申请手柄资源失败");
            logDeviceInfo();
        }
    }

    /**
     * Asks PlayerControl for a stream entry with the device name and slot; the reply's vPad and
     * dPad ids go to onAllocSuccess with an empty certificate.
     */
    private void requestLsAdd(
            final ControllerContext context,
            final int slotIndex,
            final OnWebAddressCallBack webAddressCallBack) {
        PlayerControl.getInstance().requestStream(
                context.deviceName,
                slotIndex,
                new OnStreamCallBack() {
                    @Override
                    public void onSuccess(AddVPadResponse bean) {
                        VIULogger.water(Log.DEBUG, "InputControllerManager",
                                "add success bean=" + bean);
                        onAllocSuccess(
                                context,
                                slotIndex,
                                bean.getVPadId(),
                                bean.getDPadId(),
                                "",
                                webAddressCallBack);
                    }

                    @Override
                    public void onFailed(String msg) {
                        onAllocFailed(
                                context,
                                slotIndex,
                                "Ls add failed, " + msg,
                                webAddressCallBack);
                    }
                });
    }

    /**
     * A negative dPad id falls back to the slot index. If the context no longer owns its slot, for
     * example after handleDeviceRemoved cleared it, allocateSlot keeps the server pad in a free
     * slot instead. Otherwise the id is bound, the context enabled, the web address sent when a
     * callback exists, and status 2045 dispatched.
     */
    private void onAllocSuccess(
            ControllerContext context,
            int slotIndex,
            int vPadId,
            int dPadId,
            String certString,
            OnWebAddressCallBack webAddressCallBack) {
        if (dPadId < 0) {
            dPadId = slotIndex;
        }
        synchronized (controllerSlots) {
            if (!isSlotOwnedBy(context, slotIndex)) {
                allocateSlot(context, slotIndex, vPadId);
                logDeviceInfo();
                return;
            }

            context.vPadId = (short) vPadId;
            context.setEnabled(true);
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "alloc success vPadId=" + vPadId + ", dPadId=" + dPadId);
            if (webAddressCallBack != null) {
                sendWebAddress(
                        webAddressCallBack,
                        vPadId,
                        certString,
                        context.isAgainstMode,
                        context.isWebMode);
            }
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    2045, vPadId, dPadId, 0, "申请手柄资源成功");
            logDeviceInfo();
        }
    }

    /**
     * dPadId is the slot index that releaseSlot passed in; the slot is cleared only if this
     * context still owns it.
     */
    private void onFreeSuccess(
            ControllerContext context,
            short vPadId, int dPadId,
            OnWebAddressCallBack webAddressCallBack) {
        VIULogger.water(VIULogger.WATER, "InputControllerManager",
                "free success vPadId=" + vPadId + ", dPadId=" + dPadId);
        synchronized (controllerSlots) {
            clearSlot(dPadId, context);
            if (webAddressCallBack != null) {
                webAddressCallBack.onSuccess("release success");
            }
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    2047, vPadId, dPadId, 0, "释放手柄资源成功");
            logDeviceInfo();
        }
    }

    /**
     * The slot is kept. If the context still owns it, resetState detaches the device but keeps the
     * vPad id, so findActiveSlot can hand the slot to the next controller.
     */
    private void onFreeFailed(
            ControllerContext context,
            short vPadId, int dPadId,
            String message,
            OnWebAddressCallBack webAddressCallBack) {
        VIULogger.water(VIULogger.WATER, "InputControllerManager",
                "free failed，hold slot. vPadId=" + vPadId + ", dPadId=" + dPadId + ", msg=" + message);
        synchronized (controllerSlots) {
            if (webAddressCallBack != null) {
                webAddressCallBack.onFailed(message);
            }
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    2048, vPadId, dPadId, 0, "释放手柄资源失败");
            if (isSlotOwnedBy(context, dPadId)) {
                context.resetState();
            }
            logDeviceInfo();
        }
    }


    /**
     * Local-stream release through PlayerControl.setStreamSetting with the vPad id and slot; both
     * outcomes go to the shared free callbacks.
     */
    private void requestLsFree(final ControllerContext context,
                               short vPadId,
                               int slotIndex, OnWebAddressCallBack webAddressCallBack) {
        PlayerControl.getInstance().setStreamSetting(
                vPadId,
                slotIndex,
                new OnSettingCallBack() {
                    @Override
                    public void onSuccess(RemoveVPadResponse bean) {
                        VIULogger.water(Log.DEBUG, "InputControllerManager",
                                "free success bean=" + bean);
                        onFreeSuccess(
                                context,
                                vPadId,
                                slotIndex,
                                webAddressCallBack);
                    }

                    @Override
                    public void onFailed(String msg) {
                        onFreeFailed(
                                context,
                                vPadId,
                                slotIndex,
                                "Ls free failed, " + msg,
                                webAddressCallBack);
                    }
                });
    }


    /**
     * Handles web pad requests, checked in this order. An access address is required, and against
     * mode needs an operator pad. A non-against request with slot 0 bound reuses slot 0 with the
     * default vPad, when positive, to obtain a certificate. The game's pad limit is enforced.
     * Otherwise a new context named for the mode goes to allocateLocalSlot with Auth.
     */
    private void requestAllocate(final OnWebAddressCallBack webAddressCallBack,
                                 final boolean isAgainst, boolean isWebMode, final boolean islocalClick) {

        if (TextUtils.isEmpty(PlayConfig.getInstance().getAccessAddress())) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager", "web address failed: access address empty");
            if (webAddressCallBack != null) {
                webAddressCallBack.onFailed("access address empty");
            }
            return;
        }

        if (isAllSlotsFree() && isAgainst) {
            webAddressCallBack.onFailed("against failed，need first operator");
            return;
        }

        int vpad = getVPadIdForSlot(0);
        if (!isAgainst && vpad != -1) {
            int defaultPadId = DataCenter3.getInstance().getSessionData().getDefaultVPadId();
            if (defaultPadId > 0) {
                vpad = defaultPadId;
            }
            ControllerContext controllerContext;
            synchronized (controllerSlots) {
                controllerContext = controllerSlots[0];
            }
            if (webAddressCallBack != null && controllerContext != null) {
                VIULogger.water(VIULogger.WATER, "InputControllerManager",
                        "reuse 1P for vPadCert. vPadId=" + vpad + ", dPadId=0");
                bindSlotAndAllocate(controllerContext, vpad, 0,
                        webAddressCallBack, AllocType.Auth, isWebMode, islocalClick);
            }
            return;
        }

        // A limit of 0 means no limit. Example: a limit of 2 with two occupied slots dispatches
        // 2051 and fails.
        if (DataCenter3.getInstance().getSessionData().getMaxGamePadCount() != 0L
                && DataCenter3.getInstance().getSessionData().getMaxGamePadCount() <= countAllocated()) {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2051, 0, 0, 0, "webGame: 该游戏最多支持" + DataCenter3.getInstance().getSessionData().getMaxGamePadCount() + "个手柄");
            webAddressCallBack.onFailed("max gamePad count limit");
            VIULogger.water(VIULogger.WATER, "InputControllerManager",
                    "max gamePad count limit: " + DataCenter3.getInstance().getSessionData().getMaxGamePadCount());
            logDeviceInfo();
            return;
        }

        ControllerContext controller = new InputDeviceContext();
        controller.deviceName = pickControllerName(isAgainst);
        allocateLocalSlot(controller, webAddressCallBack, AllocType.Auth, isAgainst,
                isWebMode, islocalClick);
    }

    /**
     * Used when the server allocated a pad but the context lost its slot. The pad is parked as a
     * held slot (deviceId -1, disabled), ready for reclaim, in the requested slot if it is empty
     * or else in the lowest free one. With no free slot the context is only disabled, and the id
     * is kept in no slot.
     */
    private void allocateSlot(ControllerContext controller, int slotIndex, int vPadId1) {
        int resolveSlot = slotIndex;
        if (resolveSlot < 0 || resolveSlot >= controllerSlots.length || controllerSlots[resolveSlot] != null) {
            resolveSlot = findFreeSlot();
        }
        if (resolveSlot >= 0) {
            VIULogger.water(VIULogger.WATER, "InputControllerManager", "alloc success but device unbound, hold slot for reuse. vPadId=" + vPadId1 + ", dPadId=" + resolveSlot);
            controller.vPadId = (short) vPadId1;
            controller.resetState();
            controllerSlots[resolveSlot] = controller;
            return;
        }
        VIULogger.water(VIULogger.WATER, "InputControllerManager", "alloc success but device unbound and no free slot, vPadId=" + vPadId1);
        controller.setEnabled(false);
    }

    /**
     * Sends request type 33 with the vPad argument, slot index and type. The certificate comes
     * from the first vpadInfo entry, or "" when there is none. Every error path goes to
     * onAllocFailed.
     */
    private void requestAllocVPad(
            final ControllerContext context,
            final int vPadId,
            final int slotIndex,
            final AllocType type,
            final OnWebAddressCallBack webAddressCallBack) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(int requestId, Object data, RequestError error) {
                Zennorio.CGRspAllocVPad rsp = (Zennorio.CGRspAllocVPad) data;
                VIULogger.water(VIULogger.WATER, "InputControllerManager",
                        "receive alloc vPad msg " + DeviceUtils.sanitizeText(rsp == null ? "" : rsp.toString()));
                if (rsp != null && rsp.result != null) {
                    if (rsp.result.errcode != 0) {
                        onAllocFailed(context, slotIndex, rsp.result.message, webAddressCallBack);
                    } else {
                        String ioDeviceString = "";
                        if (rsp.gameResource != null
                                && rsp.gameResource.vpadInfo != null
                                && rsp.gameResource.vpadInfo.length != 0) {
                            ioDeviceString = rsp.gameResource.vpadInfo[0].vpadCert;
                        }
                        onAllocSuccess(context, slotIndex, (int) rsp.vpadId, (int) rsp.dpadId, ioDeviceString, webAddressCallBack);
                    }
                } else {
                    onAllocFailed(context, slotIndex, "alloc rsp empty", webAddressCallBack);
                }
            }

            @Override
            public void onError(RequestError error) {
                onAllocFailed(context, slotIndex, "time out", webAddressCallBack);
            }
        };

        String reqId = ApiUrls.newRequestId();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildAllocVPad(reqId, vPadId, slotIndex, type);
        NetworkManager.getInstance().sendRequest(reqId, 33,
                MessageNano.toByteArray(cgMessage),
                responseCallback,
                TimeoutKeys.REQUEST_TIMEOUT);
    }

    /**
     * Collects all entries in the input_type 1 blocks of key_map_new whose first input_cmd equals
     * requestId. Returns an empty list when there is no key map entity, but null when key_map_new
     * is missing.
     */
    public ArrayList<GamePadAllEntity.KeyMapNewBean.MapListBean> findMapsByInput(
            int requestId) {
        ArrayList<GamePadAllEntity.KeyMapNewBean.MapListBean> mapListBeanList = new ArrayList<>();

        GamePadAllEntity gamePadAllEntity = DataCenter3.getInstance().getSessionData().getGamePadAllEntity();

        if (gamePadAllEntity == null) {
            return mapListBeanList;
        }
        List<GamePadAllEntity.KeyMapNewBean> keyMapBeans = gamePadAllEntity.getKey_map_new();


        if (keyMapBeans == null) {
            return null;
        }

        for (int i = 0; i < keyMapBeans.size(); i++) {
            GamePadAllEntity.KeyMapNewBean keyMapBean = keyMapBeans.get(i);
            if (keyMapBean == null) {
                continue;
            }
            if (keyMapBean.getInput_type() == 1) {
                List<GamePadAllEntity.KeyMapNewBean.MapListBean> mapListBeans = keyMapBeans.get(i).getMap_list();

                if (mapListBeans == null || mapListBeans.size() <= 0) {
                    continue;
                }

                for (int j = 0; j < mapListBeans.size(); j++) {
                    List<Integer> inputCmdBeans = mapListBeans.get(j).getInput_cmd();
                    if (inputCmdBeans == null || inputCmdBeans.size() <= 0) {
                        continue;
                    }
                    if (requestId == inputCmdBeans.get(0)) {
                        mapListBeanList.add(mapListBeans.get(j));
                    }

                }
            }
        }

        return mapListBeanList;
    }

    /**
     * clickType 0 sends press and release outputs at once. Other entries are long clicks: a press
     * starts the timer once, and a release sends the release outputs if the timer fired, or
     * cancels the timer otherwise. So holding past the timeout sends press outputs at expiry and
     * release outputs on key up, while a shorter hold sends nothing.
     */
    public void dispatchClickMaps(ArrayList<GamePadAllEntity.KeyMapNewBean.MapListBean> mapListBeans, boolean action) {

        for (int i = 0; i < mapListBeans.size(); i++) {
            GamePadAllEntity.KeyMapNewBean.MapListBean mapListBean = mapListBeans.get(i);
            if (mapListBean.getClickType() == 0) {
                dispatchMapOutputs(mapListBean, action);
            } else {
                if (action) {
                    if (!longClickPending) {
                        startLongClickTimer(mapListBean, true);
                        longClickPending = true;
                    }
                } else {
                    if (longClickFired) {
                        dispatchMapOutputs(mapListBean, false);
                        longClickFired = false;
                    } else {
                        TimeoutManager.getInstance().removeTimer(longClickTimerKey());
                    }
                    longClickPending = false;
                }
            }
        }

    }

    /**
     * Looks up the context by vPad id. USB contexts rumble through their driver with both
     * strengths. From API 26, an Android device vibrates one 500 ms shot at default amplitude
     * without using the strengths. Older systems and unknown ids are only logged.
     */
    public void vibrate(short gamePadIndex, short weakStrength, short strongStrength) {
        String unSuppotMessage;
        ControllerContext context = findContextByVPadId(gamePadIndex);
        if (context != null) {
            if (context instanceof UsbDeviceContext) {
                VIULogger.water(Log.DEBUG, "InputControllerManager", "UsbDeviceContext");
                UsbDeviceContext deviceContext = (UsbDeviceContext) context;
                deviceContext.driver.rumble(weakStrength, strongStrength);
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                InputDevice device = InputDevice.getDevice(context.deviceId);
                VIULogger.water(Log.DEBUG, "InputControllerManager", "InputDeviceContext device=" + device);
                if (device != null) {
                    Vibrator v = device.getVibrator();
                    if (v != null && v.hasVibrator()) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                }
                return;
            }
            unSuppotMessage = "Does not support vibration";
        } else {
            unSuppotMessage = "Illegal gamePadIndex=" + gamePadIndex;
        }
        VIULogger.water(Log.DEBUG, "InputControllerManager", unSuppotMessage);
    }

    /**
     * Binds a pad the access server assigned. A free default slot 0 takes the given id, or the
     * default id when the given one is 0 or less. Otherwise a held slot is reclaimed when the id
     * is not positive or equals the held id. Otherwise a positive id gets the lowest free slot,
     * and a non-positive one is ignored.
     */
    public void insertLocalGamePad(short vPadId) {
        synchronized (controllerSlots) {
            InputDeviceContext context = new InputDeviceContext();
            if (isDefaultPadFree()) {
                int defaultPadId = DataCenter3.getInstance().getSessionData().getDefaultVPadId();
                context.vPadId = vPadId <= 0 ? (short) defaultPadId : vPadId;
                context.markActive();
                if (!insertLocalPad(context)) {
                    return;
                }
                VIULogger.water(Log.DEBUG, "InputControllerManager", "insertLocalGamePad bind 1P vpadId=" + context.vPadId);
                return;
            }
            int activeSlot = findActiveSlot();
            if (activeSlot >= 0) {
                short heldVPadId = controllerSlots[activeSlot].vPadId;
                if (vPadId <= 0 || vPadId == heldVPadId) {
                    reclaimHeldSlot(context, activeSlot);
                    VIULogger.water(Log.DEBUG, "InputControllerManager", "insertLocalGamePad reclaim held vpadId=" + context.vPadId);
                    return;
                }
            }
            if (vPadId <= 0) {
                VIULogger.water(Log.DEBUG, "InputControllerManager", "insertLocalGamePad no pad available, skip");
                return;
            }
            context.vPadId = vPadId;
            context.markActive();
            if (!insertLocalPad(context)) {
                return;
            }
            VIULogger.water(Log.DEBUG, "InputControllerManager", "insertLocalGamePad vpadId=" + context.vPadId);
        }
    }

    /**
     * After 500 ms, on the Looper of the calling thread, reports the connection and resolves a
     * context for the USB controller right away, without waiting for its first report.
     */
    @Override
    public void onUsbDeviceAdded(UsbController device) {
        Handler usb = new Handler();
        usb.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleDeviceAdded(0, true);
                resolveContextForEvent(null, device);
            }
        }, 500);


    }

    /**
     * Finds or creates the context for an Android event or a USB controller, under the slot lock.
     * With vPad allocation on, a bound context is returned. A new device may share the first pad
     * in single-pad games, is refused at the pad limit, and is otherwise allocated; an unbound
     * context starts a new allocation. With allocation off, control permission is required, and a
     * new device gets a free slot bound to the default vPad.
     */
    public ControllerContext resolveContextForEvent(InputEvent event, UsbController device) {
        synchronized (controllerSlots) {
            if (DataCenter3.getInstance().getDeviceState().isInputBlocked()) {
                return null;
            }
            if (DataCenter3.getInstance().getAppConfig().isVPadAllocEnabled()) {

                // USB controllers and Android events share the deviceId field, keyed by controller
                // id or by event device id.
                int deviceId = device == null ? event.getDeviceId() : device.getControllerId();

                VIULogger.water(Log.DEBUG, "InputControllerManager", "deviceId: " + deviceId);

                ControllerContext controllerContext = findContextByDeviceId(deviceId);

                if (controllerContext != null && controllerContext.vPadId != -1) {
                    VIULogger.water(Log.DEBUG, "InputControllerManager", "controllerNumber: " + controllerContext.vPadId);
                    return controllerContext;
                }
                if (controllerContext == null) {
                    // A pad limit of 1 sends every new device to the first bound pad instead of
                    // allocating another.
                    if (DataCenter3.getInstance().getSessionData().getMaxGamePadCount() == 1L) {
                        ControllerContext firstContext = findFirstAllocatedContext();
                        if (firstContext != null) {
                            return firstContext;
                        }
                    }
                    if (DataCenter3.getInstance().getSessionData().getMaxGamePadCount() != 0L
                            && DataCenter3.getInstance().getSessionData().getMaxGamePadCount() <= countAllocated()) {
                        if (!AppReporter.getInstance().isReported(AppReportCode.CODE_GAME_MAX_COUNT_NUMBER_STATUS)) {
                            AppReporter.getInstance().markReported(AppReportCode.CODE_GAME_MAX_COUNT_NUMBER_STATUS);
                        }
                        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2051, 0, 0, 0, "该游戏最多支持" + DataCenter3.getInstance().getSessionData().getMaxGamePadCount() + "个手柄");
                        return null;
                    }
                    ControllerContext createdControllerContext;
                    if (device != null) {
                        createdControllerContext = createUsbContext(device);
                    } else {
                        createdControllerContext = createDeviceContext(event.getDevice(), event.getDeviceId());
                    }
                    if (!createdControllerContext.hasJoystickAxes && device == null) {
                        VIULogger.water(Log.DEBUG, "InputControllerManager", "Involvement of non-controller devices");
                        return null;
                    }
                    String info;
                    if (device == null) {
                        info = deviceInfoJson(event.getDevice());
                    } else {
                        info = describeUsbDevice(device);
                    }

                    AppReporter.getInstance().report(AppReportCode.CODE_GAMEPAD_INFO_REPORT, info);

                    VIULogger.water(VIULogger.WATER, "InputControllerManager", "add device=" + info);


                    // allocateLocalSlot may bind at once (the default slot or a held slot) or
                    // start a request. Only an immediately enabled context is returned; otherwise
                    // the event is dropped until the reply arrives.
                    if (isLocalAllocMode()) {
                        allocateLocalSlot(createdControllerContext, null, AllocType.Local,
                                true, false, false);
                        controllerContext = findContextByDeviceId(deviceId);
                        if (controllerContext == null || controllerContext.vPadId == -1 || !controllerContext.enabled.get())
                            return null;
                        return controllerContext;
                    }
                    // Gamepad mode 2 binds the device locally to vPad 0 in the lowest free slot,
                    // with no server request.
                    if (DataCenter3.getInstance().getAppConfig().getGamePadMode() == 2) {
                        int slot = findFreeSlot();
                        if (slot < 0) {
                            VIULogger.water(VIULogger.WATER, "InputControllerManager", "no free gamepad slot");
                            return null;
                        }
                        createdControllerContext.vPadId = 0;
                        createdControllerContext.markActive();
                        controllerSlots[slot] = createdControllerContext;
                        return createdControllerContext;
                    }
                    allocateLocalSlot(createdControllerContext, null, AllocType.Local,
                            true, false, false);
                    controllerContext = findContextByDeviceId(deviceId);
                    if (controllerContext == null || controllerContext.vPadId == -1 || !controllerContext.enabled.get())
                        return null;
                    return controllerContext;
                }

                // A request for this context is already in flight, so the event is dropped.
                if (controllerContext.allocating.get()) {
                    VIULogger.water(Log.INFO, "InputControllerManager", "gamePad is allocating");
                    return null;
                }
                VIULogger.water(Log.DEBUG, "InputControllerManager", "not isAllocating and controllerNumber is -1");
                int slot = findSlotByDeviceId(controllerContext.deviceId);
                if (slot < 0) {
                    slot = findFreeSlot();
                }
                if (slot < 0) {
                    VIULogger.water(VIULogger.WATER, "InputControllerManager",
                            "no free gamepad slot for re-alloc");
                    return null;
                }
                // Re-allocates in the device's own slot, or else the lowest free one, passing slot
                // + 1 as the vPad argument, so slot 1 asks for 2. The triggering event is dropped.
                bindSlotAndAllocate(controllerContext, slot + 1, slot,
                        null, AllocType.Local, false, false);
                return null;
            }

            // Without vPad allocation, control permission is required before any device is bound.
            if (!DataCenter3.getInstance().getSessionData().hasControlPermission()) {
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "no control permission , not to allocate vPad");
                return null;
            }

            int deviceId = device == null ? event.getDeviceId() : device.getControllerId();
            ControllerContext controllerContext = findContextByDeviceId(deviceId);
            if (controllerContext != null) {
                return controllerContext;
            }

            ControllerContext createdControllerContext;
            if (device != null) {
                createdControllerContext = createUsbContext(device);
            } else {
                createdControllerContext = createDeviceContext(event.getDevice(), event.getDeviceId());
            }
            if (DataCenter3.getInstance().getDeviceState().isInputBlocked()) {
                return createdControllerContext;
            }
            if (!createdControllerContext.hasJoystickAxes && device == null) {
                VIULogger.water(VIULogger.WATER, "InputControllerManager", "current devices not support joystickAxes" + createdControllerContext.deviceName);
                return null;
            }
            String info;
            if (device == null) {
                info = deviceInfoJson(event.getDevice());
            } else {
                info = describeUsbDevice(device);
            }

            AppReporter.getInstance().report(AppReportCode.CODE_GAMEPAD_INFO_REPORT, info);

            int slot = findFreeSlot();
            if (slot < 0) {
                VIULogger.water(VIULogger.WATER, "InputControllerManager",
                        "against mode: no free gamepad slot");
                return null;
            }
            // Every device in this mode is bound to the default vPad, so all pads drive the same
            // vPad and sendControllerState merges them.
            controllerSlots[slot] = createdControllerContext;
            createdControllerContext.vPadId = (short) DataCenter3.getInstance().getSessionData().getDefaultVPadId();
            createdControllerContext.markActive();

            logDeviceInfo();
            return createdControllerContext;
        }
    }

    /**
     * Builds "key;value" pairs joined by commas; API 21 and later add the product name,
     * manufacturer and serial number.
     */
    private String describeUsbDevice(UsbController device) {

        StringBuilder builder = new StringBuilder();

        builder.append("deviceName;" + device.device.getDeviceName());

        if (android.os.Build.VERSION.SDK_INT >= 21) {

            builder.append(",ProductName;" + device.device.getProductName());

            builder.append(",ManufacturerName;" + device.device.getManufacturerName());

            builder.append(",SerialNumber;" + device.device.getSerialNumber());

        }


        return builder.toString();
    }

    /**
     * isByKey is true, so the disconnect status is dispatched even though the USB controller is
     * not in the device cache.
     */
    @Override
    public void onUsbDeviceRemoved(UsbController device) {
        handleDeviceRemoved(device.getControllerId(), true);
    }

    /**
     * Logs one bracketed line per occupied slot, with the slot index as dPadId and the three
     * flags.
     */
    public void logDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        synchronized (controllerSlots) {
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null) {
                    builder.append("[name: " + controllerSlots[i].deviceName + " deviceId:" + controllerSlots[i].deviceId + " vPadId:"
                            + controllerSlots[i].vPadId + " dPadId:" + i + " isEnable:" + controllerSlots[i].enabled.get()
                            + " isAllocating:" + controllerSlots[i].allocating.get() + " isRemoving:" + controllerSlots[i].removing.get() + "]");
                    builder.append("\n");
                }
            }
        }
        VIULogger.water(VIULogger.WATER, "InputControllerManager", "current deviceInfo: " + builder);
    }

    /**
     * Returns one entity per occupied slot: index is the vPad id and slot is the array index, the
     * fields that releaseByEntity reads back.
     */
    public List<InputEntity> getInputEntities() {
        synchronized (controllerSlots) {
            List<InputEntity> list = new ArrayList<>();
            for (int i = 0; i < controllerSlots.length; i++) {
                if (controllerSlots[i] != null) {
                    InputEntity entity = new InputEntity();
                    entity.setIndex(controllerSlots[i].vPadId);
                    entity.setName(controllerSlots[i].deviceName);
                    entity.setSlot(i);
                    list.add(entity);
                }
            }
            return list;
        }
    }

    /**
     * Handles a USB driver report. Sticks use the same dead zone and scaling as applyStickInput,
     * triggers only the dead zone with no idle-negative rescaling, and btnFlags replaces the whole
     * button mask. It does not go through resolveContext, so the game-flow and input-blocked
     * checks do not apply.
     */
    @Override
    public void applyRawStick(int deviceId, short btnFlags, float lx, float ly, float rx, float ry, float zl, float zr) {

        ControllerContext context = findContextByDeviceId(deviceId);
        if (context == null) {
            VIULogger.water(Log.INFO, "InputControllerManager",
                    "can not find GenericControllerContext");
            return;
        }

        Vector2d leftStickVector = buildStickVector(lx, ly);
        clampStickVector(leftStickVector, context.stickDeadzoneX);
        context.leftStickX = (short) (leftStickVector.getX() > 0.f ?
                leftStickVector.getX() * 32767.f : leftStickVector.getX() * 32768.f);
        context.leftStickY = (short) (-leftStickVector.getY() > 0.f ?
                -leftStickVector.getY() * 32767.f : -leftStickVector.getY() * 32768.f);

        Vector2d rightStickVector = buildStickVector(rx, ry);
        clampStickVector(rightStickVector, context.stickDeadzoneY);
        context.rightStickX = (short) (rightStickVector.getX() > 0.f ?
                rightStickVector.getX() * 32767.f : rightStickVector.getX() * 32768.f);
        context.rightStickY = (short) (-rightStickVector.getY() > 0.f ?
                -rightStickVector.getY() * 32767.f : -rightStickVector.getY() * 32768.f);


        if (zl <= context.triggerDeadzone) {
            zl = 0;
        }
        if (zr <= context.triggerDeadzone) {
            zr = 0;
        }
        context.leftTrigger = (byte) (0xFF * zl);
        context.rightTrigger = (byte) (0xFF * zr);
        context.buttonMask = btnFlags;

        sendControllerState(context);
    }

    /**
     * Wheel timer for the right stick: each timeout sends one wheel step, +1 here and -1 in
     * startRySubTimer. applyStickInput and cancelStickTimers remove these timers by name.
     */
    public void startRyAddTimer() {
        TimeoutManager.getInstance().startTimer(timerRyAddName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseWheel((byte) 1);
            }
        });
    }

    public void startRySubTimer() {
        TimeoutManager.getInstance().startTimer(timerRySubName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseWheel((byte) -1);
            }
        });
    }

    /**
     * Fixed 5-unit mouse moves for the hat d-pad, one per timeout: XAdd2 moves right, XSub2 left,
     * YAdd2 up (-5 on y) and YSub2 down (+5 on y).
     */
    public void startXAdd2Timer() {
        TimeoutManager.getInstance().startTimer(timerXAdd2Name(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) 5, (short) 0);
            }
        });
    }

    public void startXSub2Timer() {
        TimeoutManager.getInstance().startTimer(timerXSub2Name(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) -5, (short) 0);
            }
        });
    }

    public void startYAdd2Timer() {
        TimeoutManager.getInstance().startTimer(timerYAdd2Name(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) 0, (short) -5);
            }
        });
    }

    public void startYSub2Timer() {
        TimeoutManager.getInstance().startTimer(timerYSub2Name(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) 0, (short) 5);
            }
        });
    }

    // The step grows with how far the stick is pushed past 0.3
    public void startXAddTimer(float value) {
        // step = (value - 0.3) * 30 + 5, truncated, so a push just past 0.3 gives 5 and a full
        // push of 1.0 gives 26 units per timeout. The value is fixed when the timer starts.
        int step = (int) ((value - 0.3F) * 10.0F * 3.0F + 5.0F);
        TimeoutManager.getInstance().startTimer(timerXAddName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) step, (short) 0);
            }
        });
    }

    public void startXSubTimer(float value) {
        // Mirror for leftward pushes: a value of -1.0 gives (-0.3 + 1.0) * 30 + 5 = 26, sent as
        // -26 on x.
        int step = (int) ((-0.3F - value) * 10.0F * 3.0F + 5.0F);
        TimeoutManager.getInstance().startTimer(timerXSubName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) -step, (short) 0);
            }
        });
    }

    public void startYAddTimer(float value) {
        // A stick pushed up (negative Y) moves the pointer up by step: -1.0 gives 26, sent as -26
        // on y. startYSubTimer handles downward pushes with +step.
        int step = (int) ((-0.3F - value) * 10.0F * 3.0F + 5.0F);
        TimeoutManager.getInstance().startTimer(timerYAddName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) 0, (short) -step);
            }
        });
    }

    public void startYSubTimer(float value) {
        int step = (int) ((value - 0.3F) * 10.0F * 3.0F + 5.0F);
        TimeoutManager.getInstance().startTimer(timerYSubName(), TimeoutKeys.REPEAT_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                PlayerControl.getInstance().getInputSender().sendMouseMove((short) 0, (short) step);
            }
        });
    }

    /**
     * Timer keys shared by the start methods, applyStickInput and cancelStickTimers; a start and
     * its removal must use the same name.
     */
    public String timerRyAddName() {
        return "Timer_RYAdd";
    }

    public String timerRySubName() {
        return "Timer_RYSub";
    }

    public String timerXAddName() {
        return "Timer_XAdd";
    }

    public String timerXAdd2Name() {
        return "Timer_XAdd2";
    }

    public String timerXSubName() {
        return "Timer_XSub";
    }

    public String timerXSub2Name() {
        return "Timer_XSub2";
    }

    public String timerYAddName() {
        return "Timer_YAdd";
    }

    public String timerYAdd2Name() {
        return "Timer_YAdd2";
    }

    public String timerYSubName() {
        return "Timer_YSub";
    }

    public String timerYSub2Name() {
        return "Timer_YSub2";
    }

    // Names the SDK facade, the access-server session and the stream adapters use for the
    // operations above.
    private boolean streamInputMode;

    /** The access server bound a vPad to this client (pad event 1). */
    public void bindVpad(short vPadId) {
        // Non-positive ids take the default slot or a held slot, as insertLocalGamePad decides.
        insertLocalGamePad(vPadId);
    }

    /** The access server unbound this client's pads (pad event 2). */
    public void unbindVpad() {
        // Clears local slots only; no free request reaches the server.
        resetSlots();
    }

    /** The engine's input connection failed: the pads start over with the next connection. */
    public void onInputConnectFailed() {
        resetSlots();
    }

    /** Sticks as a mouse: the pads' held input is let go before the mouse takes over. */
    public void enableVirtualMouse() {
        resetForVirtualMouse();
    }

    public List<InputEntity> getAllInputDevices() {
        return getInputEntities();
    }

    public void getAllUserResourceInfo(OnUserResouceInfoCallBack callBack) {
        querySummary(callBack);
    }

    public int getBoundVPadId(int slotIndex) {
        return getVPadIdForSlot(slotIndex);
    }

    /** The web gamepad's address (1P), for the gamepad page or, in web mode, the mini program. */
    public void getWebAddressAsync(OnWebAddressCallBack callBack, boolean preferIpV6, boolean webMode) {
        // Non-against request: reuses slot 0's pad when it is bound, otherwise allocates a new
        // one; islocalClick is false, so sendWebAddress picks the plain web address.
        requestAllocateWithFlags(callBack, false, webMode);
    }

    /** The web touch page's address (1P). */
    public void getWebTouchAddressAsync(OnWebAddressCallBack callBack, boolean preferIpV6, boolean webMode) {
        // Passes islocalClick true, which becomes the context's isWebMode, so sendWebAddress uses
        // the web-mode address with webMode as the against flag.
        requestAllocateAgainst(callBack, false, webMode);
    }

    public boolean isStreamInputMode() {
        return streamInputMode;
    }

    /** Keeps the vPad for recycleTime before the server takes it back. */
    public void manageRecycleControlVPad(OnControlVPadCallBack callBack, int vPadId, long recycleTime) {
        // recycleTime is narrowed to int and passed in the position where recycleVPad takes
        // totalTicket.
        recycleVPad(callBack, (int) recycleTime, vPadId);
    }

    public void release() {
        // Slots are cleared on the current instance before clear drops it.
        resetSlots();
        clear();
    }

    public void releaseControlVPad(OnControlVPadCallBack callBack, int vPadId) {
        releaseVPad(callBack, vPadId);
    }

    public void releaseGamePad(InputEntity inputEntity, OnWebAddressCallBack callBack) {
        releaseByEntity(inputEntity, callBack);
    }
}
