/*
 * Shared singleton that turns on-screen mouse and touch input into events sent through one
 * GamePadInput. Absolute positions are scaled from pixels in the target view, set by setTouchSize,
 * by multiplying by MOUSE_COEFFICIENT and dividing by the view width or height. Relative moves are
 * scaled the same way and also multiplied by two sensitivity factors. Mouse button events use the
 * button chosen by setActionIndex. getTargetViewWidth and getTargetViewHeight fit an aspect ratio
 * into the size given to setFullScreeenSize.
 */
package com.controller.manager;

import android.content.Context;
import android.view.MotionEvent;

import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.draletro.core.api.APIFactory;
import com.draletro.play.gamepadcontroller.GamePadInput;

public class MouseSendEventManager {

    public static MouseSendEventManager sSendEventController;
    private static final String TAG = "MouseSendEventManager";
    public final static byte BUTTON_LEFT = 1;
    public final static byte BUTTON_RIGHT = 3;
    public final static byte BUTTON_MIDDLE = 2;
    private int targetViewWidth = 0;
    private int targetViewHeight = 0;
    /**
     * Starts at 0, which getMouseButtonIndex maps to BUTTON_LEFT.
     */
    private int actionIndex = BUTTON_LEFT - 1;
    private GamePadInput mGamePadInput = new GamePadInput();
    /**
     * Default relative-move sensitivity. sendMouseMoveRelative replaces it with the
     * VirtualEntityManager value whenever that value is nonzero, and the replaced value stays in
     * place if that value later returns to zero.
     */
    private float sensitivity = 0.1f;
    private static final int MOUSE_COEFFICIENT = 65535;
    /**
     * Full-screen bounds from setFullScreeenSize, read only by getTargetViewWidth and
     * getTargetViewHeight.
     */
    private int maxViewWidth;
    private int maxViewHeight;
    private float adjustSensitivity = 1;
    private Context mContext;
    private boolean isFullScreeen;

    private MouseSendEventManager() {

    }

    /**
     * These sizes are the divisors for every position scaling below. While either is 0, the mouse
     * methods send 0 on that axis.
     */
    public void setTouchSize(int width, int height) {
        APIFactory.getIGamePadBridgeService().debugLog(TAG, "setTouchSize width:" + width + ",height:" + height);
        targetViewWidth = width;
        targetViewHeight = height;
    }

    public float getAdjustSensitivity() {
        return adjustSensitivity;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /*设置鼠标灵敏度*/
    public void setAdjustSensitivity(float adjustSensitivity) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setAdjustSensitivity" + adjustSensitivity);
        this.adjustSensitivity = adjustSensitivity;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void setFullScreeen(boolean fullScreen) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setFullScreeen" + fullScreen);
        isFullScreeen = fullScreen;
    }

    /**
     * Lazily creates the shared instance with a double-checked lock on the class. After clear()
     * nulls the field, the next call builds a fresh instance with all fields at their defaults.
     */
    public static MouseSendEventManager getInstance() {
        if (sSendEventController == null) {
            synchronized (MouseSendEventManager.class) {
                if (sSendEventController == null) {
                    sSendEventController = new MouseSendEventManager();
                }
            }
        }
        return sSendEventController;
    }

    public boolean isInputLogEnable() {
        if (mGamePadInput != null) {
            return mGamePadInput.isInputLogEnable();
        }
        return false;
    }

    public boolean isSupportMultiTouch() {
        if (mGamePadInput != null) {
            return mGamePadInput.isSupportMultiTouch();
        }
        return false;
    }

    /**
     * Example: adjustSensitivity 1, sensitivity 0.1, lsX 100 and width 1000 give 0.1 × 100 × 65535
     * / 1000 = 655.35, which rounds to 655. The product is float math, so fractional sensitivities
     * are kept.
     */
    public void sendMouseMoveRelative(int lsX, int lsY) {
        if (VirtualEntityManager.getInstance().game_mouse_sensitivity != 0) {
            sensitivity = VirtualEntityManager.getInstance().game_mouse_sensitivity;
        }
        short moveX = 0, moveY = 0;
        if (targetViewWidth > 0) {
            moveX = (short) Math.round(adjustSensitivity * sensitivity * lsX * MOUSE_COEFFICIENT / targetViewWidth);
        }
        if (targetViewHeight > 0) {
            moveY = (short) Math.round(adjustSensitivity * sensitivity * lsY * MOUSE_COEFFICIENT / targetViewHeight);
        }

        if (mGamePadInput != null) {
            mGamePadInput.sendMouseMove(moveX, moveY);
        }
    }

    /**
     * Fits the ratio (width over height) inside the full-screen size. With 2000×1000 and ratio
     * 1.6, 2000 > 1600, so height is the limit and 1000 is returned. With 1000×1000 the width
     * limits instead, and 1000 / 1.6 = 625 is returned. Returns 0 until setContext has supplied a
     * context.
     */
    public int getTargetViewHeight(double bitmatRatio) {
        if (mContext == null) {
            return 0;
        }
        int width = maxViewWidth;
        int height = maxViewHeight;

        if (width > height * bitmatRatio) {
            return height;
        } else {
            return (int) (width / bitmatRatio);
        }

    }

    /**
     * Companion of getTargetViewHeight: for 2000×1000 and ratio 1.6 it returns the truncated 1600,
     * and for 1000×1000 it returns the full width of 1000.
     */
    public int getTargetViewWidth(double bitmatRatio) {
        if (mContext == null) {
            return 0;
        }
        int width = maxViewWidth;
        int height = maxViewHeight;

        double realWidth = height * bitmatRatio;
        if (width > realWidth) {
            return (int) realWidth;
        } else {
            return width;
        }
    }

    /**
     * Sends position and button down in one event, with x clamped into 0..width. The scaling is
     * integer math, so 960 on a 1920-wide view gives 62913600 / 1920 = 32767 before Math.round
     * sees it.
     */
    public void sendMouseDown(int x, int y) {
        //防止坐标超出屏幕
        if (x >= targetViewWidth) {
            x = targetViewWidth;
        }

        short lsX = 0, lsY = 0;
        if (targetViewWidth > 0) {
            if (x <= 0) {
                x = 0;
            }
            lsX = (short) Math.round(x * MOUSE_COEFFICIENT / targetViewWidth);
        }
        if (targetViewHeight > 0) {
            lsY = (short) Math.round(y * MOUSE_COEFFICIENT / targetViewHeight);
        }
        if (mGamePadInput != null) {
            mGamePadInput.sendMousePositionDown(getMouseButtonIndex(), lsX, lsY);
        }
    }

    /**
     * Button press without a position. actionIndex is read on every call, so it must stay
     * unchanged between this and sendMouseClickUp for the same button to be released.
     */
    public void sendMouseClickDown() {
        if (mGamePadInput != null) {
            mGamePadInput.sendMouseButtonDown(getMouseButtonIndex());
        }
    }

    public void sendMouseClickUp() {
        if (mGamePadInput != null) {
            mGamePadInput.sendMouseButtonUp(getMouseButtonIndex());
        }
    }

    /**
     * Same scaling as sendMouseDown, with x and y clamped into the view and a button-up position.
     */
    public void sendMouseUP(int x, int y) {
        //防止坐标超出屏幕

        if (x >= targetViewWidth) {
            x = targetViewWidth;
        }
        short lsX = 0, lsY = 0;
        if (targetViewWidth > 0) {
            if (x <= 0) {
                x = 0;
            }
            lsX = (short) Math.round(x * MOUSE_COEFFICIENT / targetViewWidth);
        }
        if (targetViewHeight > 0) {
            if (y >= targetViewHeight) {
                y = targetViewHeight;
            }
            if (y <= 0) {
                y = 0;
            }
            lsY = (short) Math.round(y * MOUSE_COEFFICIENT / targetViewHeight);
        }
        if (mGamePadInput != null) {
            mGamePadInput.sendMousePositionUp(getMouseButtonIndex(), lsX, lsY);
        }
    }

    /**
     * Same scaling as sendMouseDown, with x and y clamped into the view and no button change.
     */
    public void sendMouseMoveAbsolute(int x, int y) {
        //防止坐标超出屏幕
        if (x >= targetViewWidth) {
            x = targetViewWidth;
        }

        short lsX = 0, lsY = 0;
        if (targetViewWidth > 0) {
            if (x <= 0) {
                x = 0;
            }
            lsX = (short) Math.round(x * MOUSE_COEFFICIENT / targetViewWidth);
        }
        if (targetViewHeight > 0) {
            if (y >= targetViewHeight) {
                y = targetViewHeight;
            }
            if (y <= 0) {
                y = 0;
            }
            lsY = (short) Math.round(y * MOUSE_COEFFICIENT / targetViewHeight);
        }
        if (mGamePadInput != null) {
            mGamePadInput.sendMouseMoveAbsolute(lsX, lsY);
        }
    }

    /**
     * The four multi-touch methods pass the raw MotionEvent and the view size to GamePadInput.
     * They differ only in the action byte, which matches the byte used by the single-touch method
     * with the same suffix.
     */
    public void sendMultiTouchEvent_Down(MotionEvent motionEvent, boolean isSuperButton, float offsetPointX, float offsetPointY, int pointerId) {
        if (mGamePadInput == null) {
            return;
        }
        mGamePadInput.sendMultiTouchEventAbsolute(motionEvent, (byte) 8, targetViewWidth, targetViewHeight, isSuperButton, offsetPointX, offsetPointY, pointerId);
    }

    public void sendMultiTouchEvent_Move(MotionEvent motionEvent, boolean isSuperButton, float offsetPointX, float offsetPointY, int pointerId) {
        if (mGamePadInput == null) {
            return;
        }
        mGamePadInput.sendMultiTouchEventAbsolute(motionEvent, (byte) 10, targetViewWidth, targetViewHeight, isSuperButton, offsetPointX, offsetPointY, pointerId);
    }

    public void sendMultiTouchEvent_UP(MotionEvent motionEvent, boolean isSuperButton, float offsetPointX, float offsetPointY, int pointerId) {
        if (mGamePadInput == null) {
            return;
        }
        mGamePadInput.sendMultiTouchEventAbsolute(motionEvent, (byte) 9, targetViewWidth, targetViewHeight, isSuperButton, offsetPointX, offsetPointY, pointerId);
    }

    public void sendMultiTouchEvent_Cancel(MotionEvent motionEvent, boolean isSuperButton, float offsetPointX, float offsetPointY, int pointerId) {
        if (mGamePadInput == null) {
            return;
        }
        mGamePadInput.sendMultiTouchEventAbsolute(motionEvent, (byte) 11, targetViewWidth, targetViewHeight, isSuperButton, offsetPointX, offsetPointY, pointerId);
    }


    /**
     * Down is sent without any range check, unlike move, up and cancel.
     */
    public void sendTouchEvent_Down(int pointIndex, float x, float y) {
        if (mGamePadInput == null) {
            return;
        }
        mGamePadInput.sendTouchEventAbsolute(toLsPointerId(pointIndex), (byte) 8, toLsX(x), toLsY(y));
    }

    /**
     * Points outside the view are dropped rather than clamped, so a drag that leaves the view
     * sends no moves until it comes back.
     */
    public void sendTouchEvent_Move(int pointIndex, float x, float y) {
        if (mGamePadInput == null) {
            return;
        }
        //x,y超出视图范围时不发送
        if (x >= 0 && x <= targetViewWidth && y >= 0 && y <= targetViewHeight) {
            mGamePadInput.sendTouchEventAbsolute(toLsPointerId(pointIndex), (byte) 10, toLsX(x), toLsY(y));
        }
    }

    /**
     * Up and cancel clamp instead of dropping, so the release is always passed to GamePadInput
     * even when the finger ends outside the view.
     */
    public void sendTouchEvent_UP(int pointIndex, float x, float y) {
        if (mGamePadInput == null) {
            return;
        }
        //x,y需要校正到视图范围内
        x = toRound(x, 0, targetViewWidth);
        y = toRound(y, 0, targetViewHeight);
        mGamePadInput.sendTouchEventAbsolute(toLsPointerId(pointIndex), (byte) 9, toLsX(x), toLsY(y));
    }

    public void sendTouchEvent_Cancel(int pointIndex, float x, float y) {
        if (mGamePadInput == null) {
            return;
        }
        //x,y需要校正到视图范围内
        x = toRound(x, 0, targetViewWidth);
        y = toRound(y, 0, targetViewHeight);
        mGamePadInput.sendTouchEventAbsolute(toLsPointerId(pointIndex), (byte) 11, toLsX(x), toLsY(y));
    }

    //触控专用
    public static byte toLsPointerId(int pointId) {
        // Pointer ids wrap every five and get the high bit set. For example, pointer 7 gives 7 % 5
        // = 2, then 2 | 0x80 = 0x82.
        return (byte) ((byte) (pointId % 5) | 0x80);
    }

    //限制在min~max之间
    public static float toRound(float point, float min, float max) {
        // Clamps into [min, max]: with 0..1080, -5 becomes 0 and 1200 becomes 1080. If min exceeds
        // max, max wins because it is checked second.
        float retPoint = point;
        if (point <= min) {
            retPoint = min;
        }
        if (retPoint >= max) {
            retPoint = max;
        }
        return retPoint;
    }


    /**
     * Float scaling with no clamping or rounding, where the cast truncates. For example, 270 on a
     * 1080-wide view gives 270 × 65535 / 1080 = 16383.75, sent as 16383.
     */
    private short toLsX(float x) {
        return (short) ((x * MOUSE_COEFFICIENT) / targetViewWidth);
    }

    private short toLsY(float y) {
        return (short) ((y * MOUSE_COEFFICIENT) / targetViewHeight);
    }


    /**
     * Maps actionIndex 0 to BUTTON_LEFT (1), 1 to BUTTON_RIGHT (3), and any other value to
     * BUTTON_MIDDLE (2).
     */
    private byte getMouseButtonIndex() {
        if (actionIndex == 1) {
            return BUTTON_RIGHT;
        } else if (actionIndex == 0) {
            return BUTTON_LEFT;
        } else {
            return BUTTON_MIDDLE;
        }
    }


    /**
     * Drops the context and the static instance and resets the button to left. Sizes stay on this
     * object, but getInstance will return a new instance with zeroed sizes.
     */
    public void clear() {
        mContext = null;
        sSendEventController = null;
        actionIndex = BUTTON_LEFT - 1;
    }

    /*设置全屏尺寸*/
    public void setFullScreeenSize(int width, int height) {
        maxViewWidth = width;
        maxViewHeight = height;
    }
}
