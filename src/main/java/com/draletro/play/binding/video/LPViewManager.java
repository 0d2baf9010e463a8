/*
 * Holds, as a process-wide singleton, the play view and its activity (both weakly referenced)
 * together with the event handler, input capture, audio controller and USB driver service binding
 * used during a session. init must run first, since it creates the event handler that most other
 * calls use. setTargetContainer or bindView then records the view, startGame wires the view,
 * capture, surface, audio and window flags, and stopGame undoes them. It also keeps the soft
 * keyboard off the stream: setImeFocusBlocked moves to the main thread, forces the hidden keyboard
 * state and, once the window has focus, applies FLAG_ALT_FOCUSABLE_IM or repeated hides through
 * posted runnables. Each runnable rechecks imeFocusBlocked, so a later unblock cancels it.
 */
package com.draletro.play.binding.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.draletro.core.SDKManager;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.utils.device.DeviceBrand;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.audio.AudioController;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.input.capture.InputCapture;
import com.draletro.play.binding.input.capture.InputCaptureFactory;
import com.draletro.play.binding.input.driver.UsbDriverService;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

import java.lang.ref.WeakReference;

public class LPViewManager {
    private static LPViewManager instance;
    private com.draletro.play.preferences.PlayPreferences inputSettings;
    private Context appContext;
    /**
     * Weak references, so the manager does not keep the activity or view alive; the getters return
     * null once they are collected, and callers check for that.
     */
    private WeakReference<Activity> targetActivity;
    private WeakReference<LightPlayView> targetView;
    private LPEventHandler eventHandler;
    private InputCapture captureHandler;
    private AudioController audioController;
    /**
     * True while keyboard blocking is wanted. Posted runnables and the focus listener read it when
     * they run, not when they are queued.
     */
    private boolean imeFocusBlocked = false;
    /**
     * At most one listener is registered on the decor's tree observer at a time;
     * removeFocusListener detaches it and clears this field.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener;
    /**
     * The soft input mode from before blocking, or -1 when nothing is saved. It is saved once per
     * blocking period, so repeated hides do not save the already-hidden mode.
     */
    private int savedSoftInputMode = -1;

    /**
     * Set from bindService's result and again by onServiceConnected; stopGame unbinds only while
     * it is true.
     */
    private boolean usbBound = false;
    private ServiceConnection usbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UsbDriverService.LocalBinder binder = (UsbDriverService.LocalBinder) service;
            binder.setDeviceListener(InputControllerManager.getInstance());
            usbBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbBound = false;
        }
    };

    private void clearFocus() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * Tries two ways and logs which took effect. On API 30 and up it hides the ime inset type
     * through the window's insets controller. It then asks InputMethodManager to hide for the
     * focused view's window token, or the decor's when nothing has focus, and skips that step when
     * there is no token.
     */
    private void hideIme(Window window, String reason) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean hidden = false;
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.ime());
                decor.requestApplyInsets();
                hidden = true;
            }
        }

        View target = activity.getCurrentFocus();
        if (target == null) {
            target = decor;
        }
        IBinder token = target.getWindowToken();
        boolean removed = false;
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                removed = manager.hideSoftInputFromWindow(token, 0);
            }
        }

        VIULogger.water(VIULogger.WATER, "LPViewManager",
                "IME hide " + reason
                        + ", imm=" + removed
                        + ", insets=" + hidden
                        + ", token=" + (token != null)
                        + ", windowFocus=" + decor.hasWindowFocus());
    }

    /**
     * Hides the keyboard on one main-loop pass and applies the lasting block on a later pass, so
     * the flag change comes after the hide. Each stage reads the current window again and stops if
     * blocking was lifted in between.
     */
    private void applyImeFocusBlock(Window window) {
        View decor = window.getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (!imeFocusBlocked) {
                    return;
                }

                final Window inner = getCurrentWindow();
                if (inner == null) {
                    return;
                }

                hideIme(inner, "on focus");
                View innerDecor = inner.getDecorView();
                innerDecor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!imeFocusBlocked) {
                            return;
                        }

                        Window finalWindow = getCurrentWindow();
                        if (finalWindow == null) {
                            return;
                        }

                        // Where needsAltFocusableFlag is false, the window gets a second hide
                        // instead of the flag.
                        if (needsAltFocusableFlag()) {
                            finalWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            VIULogger.water(VIULogger.WATER, "LPViewManager",
                                    "IME focus blocked (FLAG_ALT_FOCUSABLE_IM), flags=0x"
                                            + Integer.toHexString(finalWindow.getAttributes().flags));
                        } else {
                            hideIme(finalWindow, "Samsung phone keep IME target");
                            VIULogger.water(VIULogger.WATER, "LPViewManager", "IME blocked without FLAG_ALT_FOCUSABLE_IM on Samsung");
                        }
                    }
                });
            }
        });
    }

    private void removeFocusListener() {
        if (focusListener == null) {
            return;
        }

        Window window = getCurrentWindow();
        if (window != null) {
            ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnWindowFocusChangeListener(focusListener);
            }
        }

        focusListener = null;
    }

    /**
     * Applies the block at once if the decor already has window focus. Otherwise it replaces any
     * earlier listener with one that acts only when focus is gained while blocking is still
     * wanted.
     */
    private void waitForWindowFocus(Window window) {
        View decor = window.getDecorView();
        if (decor.hasWindowFocus()) {
            applyImeFocusBlock(window);
            return;
        }

        removeFocusListener();
        VIULogger.water(VIULogger.WATER, "LPViewManager", "IME wait window focus");
        focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (!hasFocus || !imeFocusBlocked) {
                    return;
                }

                Window window = getCurrentWindow();
                if (window == null) {
                    return;
                }

                // The listener removes itself first so it acts once. Any FLAG_ALT_FOCUSABLE_IM
                // already on the window is cleared and pushed with setAttributes, so
                // applyImeFocusBlock adds it afresh after the focus change.
                removeFocusListener();
                // 等窗口系统切换完焦点后，再把 ALT_FOCUSABLE_IM 正式挂上
                if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setAttributes(window.getAttributes());
                }
                applyImeFocusBlock(window);
            }
        };
        decor.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
    }

    /**
     * Replaces only the state bits with SOFT_INPUT_STATE_ALWAYS_HIDDEN and keeps the rest. For
     * example, 0x14 (adjust-resize 0x10 plus state-visible 0x04) becomes 0x13. setSoftInputMode is
     * skipped when the value would not change.
     */
    private void hideSoftInputState(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        int mode = attrs.softInputMode;
        int hide = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        int keep = mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;

        if (savedSoftInputMode < 0) {
            savedSoftInputMode = mode;
        }
        // 不要覆盖原本布局模式，只改软键盘隐藏状态
        int next = keep | hide;
        if (next != mode) {
            window.setSoftInputMode(next);
        }
    }

    /**
     * Rebuilds the mode from the window's current adjust bits and the saved state bits, then
     * clears the saved value. For example, current 0x13 with saved 0x14 gives 0x14. It does
     * nothing when nothing was saved.
     */
    private void restoreSoftInputMode(Window window) {
        if (savedSoftInputMode < 0) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        int keep = attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        int hide = savedSoftInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        window.setSoftInputMode(keep | hide);
        savedSoftInputMode = -1;
    }

    private boolean needsAltFocusableFlag() {
        // 三星设备不使用 FLAG_ALT_FOCUSABLE_IM
        return !DeviceBrand.isSamsung();
    }

    /**
     * Logs and returns null when the activity is gone, so every caller checks the result before
     * touching the window.
     */
    private Window getCurrentWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            VIULogger.water(VIULogger.ERROR, "LPViewManager", "getActivity is null");
            return null;
        }
        return activity.getWindow();
    }

    private LPViewManager() {
    }

    public static synchronized LPViewManager getInstance() {
        if (instance == null) {
            instance = new LPViewManager();
        }
        return instance;
    }


    /**
     * Creates a new event handler from the application context and clears the view, activity,
     * focus listener and IME state left from any earlier session. The listener is removed before
     * targetActivity is cleared, because removal looks up the current window through the activity.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        this.eventHandler = new LPEventHandler(appContext);
        removeFocusListener();
        targetView = null;
        targetActivity = null;
        imeFocusBlocked = false;
        savedSoftInputMode = -1;
    }

    public void setPlayerOption(int frameRate) {
        PlayerControl.getInstance().setFrameRate(frameRate);
    }

    /**
     * Four cases. A null container pauses rendering, detaches the surface and releases input
     * capture, but keeps the stored view. The first container is only recorded, leaving inflation
     * and wiring to startGame. A different container is recorded and fully wired here, with a new
     * capture only when activity is non-null. The same container again changes nothing. If the
     * stored view has been collected, getTargetView() is null, so any non-null container takes the
     * switch branch.
     */
    public void setTargetContainer(LightPlayView container, Activity activity) {
        if (container == null) {
            VIULogger.water(Log.DEBUG, "LPViewManager", "setTargetContainer stop pre render");
            PlayerControl.getInstance().pauseRender();
            PlayerControl.getInstance().setSurfaceView(null);
            if (captureHandler != null) {
                captureHandler.disableCapture();
                captureHandler.release();
            }
            captureHandler = null;
            this.eventHandler.setInputCapture(null);

        } else if (targetView == null) {
            targetView = new WeakReference<>(container);
            targetActivity = new WeakReference<>(activity);

        } else if (container != getTargetView()) {
            targetView = new WeakReference<>(container);
            targetActivity = new WeakReference<>(activity);
            VIULogger.water(Log.DEBUG, "LPViewManager", "setTargetContainer switch render window");
            container.inflate();
            container.setupEventHandler(this.eventHandler);
            setTouchEnabled(true);

            if (activity != null) {
                if (captureHandler != null) {
                    captureHandler.disableCapture();
                    captureHandler.release();
                }
                // The old capture is disabled and released before its replacement is built, and
                // the handler is then pointed at the new one.
                captureHandler = InputCaptureFactory.create(getActivity(), this.eventHandler);
                this.eventHandler.setInputCapture(captureHandler);
            }
            PlayerControl.getInstance().setSurfaceView(container.getStreamView());


        }
    }

    public LightPlayView getTargetView() {
        if (targetView != null) {
            return targetView.get();
        } else {
            return null;
        }
    }


    /**
     * 设置流是否可操作
     *
     * @param enable
     */
    public void setTouchEnabled(boolean enable) {
        if (getTargetView() != null) {
            getTargetView().enableTouch(enable);
        }
    }


    /**
     * 切换渲染窗口
     */
    public void exchangeRenderView() {
        // Rebuilds the view's children and re-attaches the existing handler, capture and surface,
        // without recording a new view or activity.
        if (getTargetView() != null) {
            LightPlayView container = getTargetView();
            container.removeLpViews();
            container.inflate();
            container.setupEventHandler(this.eventHandler);
            this.eventHandler.setInputCapture(captureHandler);
            VIULogger.water(Log.DEBUG, "LPViewManager", "exchangeRenderView StreamView：" + container.getStreamView());
            PlayerControl.getInstance().setSurfaceView(container.getStreamView());

        }
    }

    /**
     * 设置事件
     *
     * @param enable
     */
    public void setEventHandlerEnabled(boolean enable) {
        this.eventHandler.setEnabled(enable);
    }

    public Activity getActivity() {
        if (targetActivity != null) {
            return targetActivity.get();
        } else {
            return null;
        }
    }

    /**
     * 设置或清除键盘防弹框
     *
     * @param blocked true 为屏蔽
     */
    public void setImeFocusBlocked(boolean blocked) {
        // Off the main thread, the call is posted again to the main thread with the same argument
        // and returns at once, so the window changes below run only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    setImeFocusBlocked(blocked);
                }
            });
            return;
        }

        Window window = getCurrentWindow();
        if (window == null) {
            return;
        }

        // Repeating the current state is not always a no-op. A repeated block re-applies the
        // hidden state, clears focus, brings the flag in line with needsAltFocusableFlag (adding
        // it where wanted, clearing it where not) and hides the ime insets on API 30 and up. A
        // repeated unblock does nothing.
        if (blocked == imeFocusBlocked) {
            if (blocked) {
                hideSoftInputState(window);
                clearFocus();
                if (needsAltFocusableFlag()) {
                    if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) == 0) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        VIULogger.water(VIULogger.WATER, "LPViewManager",
                                "IME focus block repaired, flags=0x"
                                        + Integer.toHexString(window.getAttributes().flags));
                    }
                } else if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setAttributes(window.getAttributes());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = window.getInsetsController();
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.ime());
                    }
                }
            }
            return;
        }

        // The new state is stored before any work, so the listener and runnables queued by
        // waitForWindowFocus see it when they run.
        imeFocusBlocked = blocked;
        if (blocked) {
            hideSoftInputState(window);
            clearFocus();
            waitForWindowFocus(window);
            return;
        }

        // Any runnables from an earlier block that are still queued stop on their own, because
        // imeFocusBlocked is already false.
        removeFocusListener();
        clearFocus();
        // 先去掉 flag 再还原 state
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(window.getAttributes());
        restoreSoftInputMode(window);
        VIULogger.water(VIULogger.WATER, "LPViewManager",
                "IME focus restored, flags=0x" + Integer.toHexString(window.getAttributes().flags));
    }

    /**
     * 解除屏蔽后再隐藏一次软键盘
     */
    private void restoreImeFocus() {
        // Posts one more hide to the decor; it is skipped if blocking was turned back on before it
        // runs.
        Window window = getCurrentWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (imeFocusBlocked) {
                    return;
                }

                Window w = getCurrentWindow();
                if (w == null) {
                    return;
                }
                hideIme(w, "after restore");
            }
        });
    }

    public void setInfoVisible(boolean isVisible) {
        if (getTargetView() != null) {
            getTargetView().showInfo(isVisible);
        }
    }

    /**
     * Needs a live activity but registers through the application context. The null handler makes
     * callbacks arrive on the calling thread's looper.
     */
    public void registerInputDevices() {
        if (getActivity() == null) {
            return;
        }
        VIULogger.water(VIULogger.WATER, "LPViewManager", "register input device listener");
        InputManager inputManager = (InputManager) appContext.getSystemService(Context.INPUT_SERVICE);
        InputControllerManager controllerManager = InputControllerManager.getInstance();
        inputManager.registerInputDeviceListener(controllerManager, null);
    }

    public void initInputSettings() {
        inputSettings = com.draletro.play.preferences.PlayPreferences.load(appContext);
        InputControllerManager.getInstance().init(appContext, inputSettings);
    }

    public boolean isImeFocusBlocked() {
        return imeFocusBlocked;
    }

    public boolean isInfoShown() {
        if (getTargetView() != null) {
            return getTargetView().isInfoShow();
        } else {
            return false;
        }
    }


    /**
     * 开始游戏，
     */
    public void startGame() {
        // Expects a view recorded by setTargetContainer; without one, the inflation, capture and
        // surface steps are skipped. The keep-screen-on flag and IME blocking go to the
        // main-thread executor and may run after the steps below.
        RotationManager.getInstance().start();
        SDKManager.getInstance().setVibrate(DataCenter3.getInstance().getPlayer().vibrate);
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (getCurrentWindow() != null) {
                    getCurrentWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                setImeFocusBlocked(true);
            }
        });
        if (getTargetView() != null) {
            getTargetView().inflate();
            getTargetView().setupEventHandler(this.eventHandler);
            captureHandler = InputCaptureFactory.create(getActivity(), this.eventHandler);
            this.eventHandler.setInputCapture(captureHandler);
            this.eventHandler.setStreamView(getTargetView().getStreamView());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().setSustainedPerformanceMode(true);
            }
        }
        if (getTargetView() != null) {
            VIULogger.water(Log.DEBUG, "LPViewManager", "startGame StreamView：" + getTargetView().getStreamView());
            PlayerControl.getInstance().setSurfaceView(getTargetView().getStreamView());
        }
        setHideSystemMouse(DataCenter3.getInstance().getControl().isHideSystemMouse());
        if (DataCenter3.getInstance().getControl().openUsbDriverService) {
            Intent intent = new Intent(appContext, UsbDriverService.class);
            // usbBound takes bindService's result, so when the bind fails, stopGame does not try
            // to unbind.
            usbBound = appContext.bindService(intent, usbServiceConnection, Context.BIND_AUTO_CREATE);
            VIULogger.water(VIULogger.WATER, "LPViewManager", "start usb driver service");
        }
        audioController = AudioController.create(appContext);
        audioController.start();
    }

    /**
     * 结束游戏
     */
    public void stopGame() {
        // unbindService throws IllegalArgumentException for a connection that is not bound. That
        // case is logged and usbBound keeps its value.
        if (DataCenter3.getInstance().getControl().openUsbDriverService && usbBound) {
            try {
                appContext.unbindService(usbServiceConnection);
                VIULogger.water(VIULogger.WATER, "LPViewManager", "stop usb driver service");
                usbBound = false;
            } catch (IllegalArgumentException e) {
                VIULogger.water(VIULogger.WATER, "LPViewManager", "service already unbound: " + e.getMessage());
            }
        }

        VIULogger.water(Log.WARN, "LPViewManager", "stopGame");
        if (getTargetView() != null) {
            getTargetView().enableTouch(false);
        }
        ((InputManager) appContext.getSystemService(Context.INPUT_SERVICE)).
                unregisterInputDeviceListener(InputControllerManager.getInstance());
        TimeoutManager.getInstance().removeTimer(TimeoutKeys.updateDebugViewTimerId);
        // Keep-screen-on is cleared and blocking lifted on the main thread, followed by the extra
        // hide from restoreImeFocus.
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (getCurrentWindow() != null) {
                    getCurrentWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                setImeFocusBlocked(false);
                restoreImeFocus();
            }
        });
        if (captureHandler != null) {
            captureHandler.disableCapture();
        }
        // When the event handler is released depends on isPhone: on phones before the capture is
        // released, otherwise after audio stops. The two opposite conditions make it release once
        // per call.
        if (DataCenter3.getInstance().getControl().isPhone) {
            eventHandler.release();
        }
        if (captureHandler != null) {
            captureHandler.release();
        }
        if (audioController != null) {
            audioController.stop();
        }
        if (eventHandler != null && !DataCenter3.getInstance().getControl().isPhone) {
            eventHandler.release();
        }
    }

    public void updateFullScreen() {
        if (getTargetView() != null) {
            getTargetView().updateFullScreenMode();
        }
    }


    // Names the SDK facade uses for the operations above.
    public void bindView(LightPlayView view, Activity activity) {
        setTargetContainer(view, activity);
    }

    public LightPlayView getLightPlayView() {
        return getTargetView();
    }

    public void startRender() {
        startGame();
    }

    public void setInfoShown(Boolean shown) {
        // A null argument counts as false.
        setInfoVisible(shown != null && shown);
    }

    public void setRenderEnabled(boolean enabled) {
        setEventHandlerEnabled(enabled);
    }

    /** Re-lays out the play view (full-screen or orientation change). */
    public void refreshLayout() {
        updateFullScreen();
    }

    /** At the SDK's release: the window, IME and input go back to how they were before the game. */
    public void restoreSurface() {
        stopGame();
    }

    /** Hides the local mouse pointer over the play view while the cloud draws its own cursor. */
    public void setHideSystemMouse(boolean hide) {
        // TYPE_NULL shows no pointer over the view; passing null gives back the default icon.
        LightPlayView view = getTargetView();
        if (view != null) {
            view.setPointerIcon(hide ? PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_NULL) : null);
        }
    }
}
