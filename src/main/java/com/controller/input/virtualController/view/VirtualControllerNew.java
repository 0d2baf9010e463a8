/*
 * Drives an on-screen virtual gamepad drawn into a RelativeLayout. It places element views on that
 * layout, scales them, and forwards their input to a GamePadInput sender. The config loader builds
 * a layout by calling addElement back on this instance, and each refresh first removes the
 * previously added elements and clears the move observers. Element input is kept in a shared
 * ControllerInputContext that sendControllerInputContext sends as it stands, and every send path
 * except sendPCKeyboardPacket and sendMouseScroll then notifies the click listener.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.controller.data.GamePadDataCenter;
import com.controller.gamepad.R;
import com.controller.input.virtualController.entity.VirtualGroupEntity;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.listener.OnGamePadFinishListener;
import com.controller.manager.KeyboardTranslatorManager;
import com.draletro.core.api.APIFactory;
import com.draletro.play.gamepadcontroller.GamePadInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class VirtualControllerNew {
    private static final String TAG = "VirtualControllerNew";
    private static final boolean _PRINT_DEBUG_INFORMATION = false;

    private Context context = null;
    private RelativeLayout mRelativeLayout = null;
    ControllerMode currentMode = ControllerMode.Active;
    /**
     * Shared mutable state: callers fill its fields through getControllerInputContext, and
     * sendControllerInputContext sends whatever values are present at that moment, so every field
     * must be set before that call.
     */
    ControllerInputContext inputContext = new ControllerInputContext();
    private Button buttonConfigure = null;
    private Button buttonHelp = null;
    private OnVirtualClickListener clickListener;
    private Timer retransmitTimer;
    private int screenWidth, screenHeight;
    private boolean mIsOpenVibrate = true;
    private boolean mIsShowHandle = false;
    private boolean mIsActiveMouse = false;
    private boolean mIsPositionMouseMode = true;
    /**
     * Layout id passed to the loader's createLayout; the main constructor starts it at -1 and
     * setVirtualHandleMode replaces it and rebuilds.
     */
    public int mViewConfigName;
    private VirtualControllerConfigLoader mVirtualControllerConfigLoader;
    /**
     * Holds the elements added through addElement, in insertion order; that order decides which
     * stick findLeftStickGroupPivot picks, and removeElements empties it.
     */
    private List<VirtualControllerElementNew> elements = new ArrayList<>();

    /**
     * Records the last value given to setVirtualControllerAlpha and returned by getAlphaValue;
     * element alpha is computed per element id, not from this field.
     */
    int mAlpah = 70;
    /**
     * One shared Runnable instance lets scheduleApplyVirtualControlScale cancel a pending post
     * before posting again, so bursts of requests end in a single rescale.
     */
    private final Runnable mApplyScaleRunnable = new Runnable() {
        @Override
        public void run() {
            applyVirtualControlScale();
        }
    };

    /**
     * Returns the layout's last child, or null when the layout has no children; that child must be
     * a VirtualControllerElementNew or the cast throws ClassCastException.
     */
    public VirtualControllerElementNew findLastView() {

        for (int i = 0, j = mRelativeLayout.getChildCount(); i < j; i++) {
            if (i == j - 1) {
                VirtualControllerElementNew v = (VirtualControllerElementNew) mRelativeLayout.getChildAt(i);
                return v;
            }
        }
        return null;
    }

    /**
     * Matches on the drag listener's id rather than element.id, toggles every matching element,
     * and skips other child views; each element child needs a non-null mOnDragTouchListener.
     * Hiding uses GONE, so hidden elements take no layout space.
     */
    public void hideOrShowIdView(int id, boolean hide) {

        for (int i = 0, j = mRelativeLayout.getChildCount(); i < j; i++) {
            View v = mRelativeLayout.getChildAt(i);
            if (v instanceof VirtualControllerElementNew) {
                VirtualControllerElementNew controllerElement = (VirtualControllerElementNew) v;
                if (id == controllerElement.mOnDragTouchListener.id) {
                    if (hide) {
                        controllerElement.setVisibility(View.GONE);
                    } else {
                        controllerElement.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    private GamePadInput mGamePadInput;

    /**
     * Creates the sender and loader, but builds no layout until setVirtualHandleMode,
     * refreshLayout or getControllerInfo is called.
     */
    public VirtualControllerNew(RelativeLayout layout, Context context) {
        this.mRelativeLayout = layout;
        this.context = context;
        mViewConfigName = -1;
        mGamePadInput = new GamePadInput();
        mVirtualControllerConfigLoader = new VirtualControllerConfigLoader();
    }

    /**
     * Sets only the layout and context; the loader and GamePadInput stay null, so the
     * loader-backed methods and the null-checked send methods do nothing on such an instance.
     */
    public VirtualControllerNew(RelativeLayout layout, Context context, String roomId) {
        this.mRelativeLayout = layout;
        this.context = context;
    }

    /**
     * Rebuilds at once, so every element of the old layout is removed before the new one is
     * created.
     */
    public void setVirtualHandleMode(int modeName) {
        mViewConfigName = modeName;
        refreshLayout();
    }

    /**
     * addElement overwrites this value from GamePadDataCenter on each call.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void show() {
    }

    /**
     * Hides only tracked elements; they stay attached to the layout and keep their place in the
     * elements list.
     */
    public void hide() {
        if (this.elements == null || this.elements.size() == 0) return;
        for (int i = 0; i < this.elements.size(); i++) {
            this.elements.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Detaches only the tracked elements, so other children of the layout stay, then empties the
     * list so later scale and pivot lookups see no elements.
     */
    public void removeElements() {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "removeElements");
        for (VirtualControllerElementNew element : elements) {
            this.mRelativeLayout.removeView(element);
        }
        elements.clear();

    }

    /**
     * Walks from the last child down so removals do not shift the indices still to visit, and
     * keeps the child at index 0; the elements list is left unchanged.
     */
    public void removeTouchButtons() {
        if (mRelativeLayout.getChildCount() == 0) {
            return;
        }
        for (int i = mRelativeLayout.getChildCount() - 1; i >= 0; i--) {
            if (i != 0) {
                mRelativeLayout.removeView(mRelativeLayout.getChildAt(i));
            }
        }
    }

    /**
     * Uses the element's width and height as its edit origin.
     */
    public void addElement(VirtualControllerElementNew element, int left, int top, int right, int bottom,
                           int width, int height, int id) {
        addElement(element, left, top, right, bottom, width, height, id, width, height);
    }

    /**
     * Worked example with scale 1.5, offset X 20, right 100: left becomes 20 + (int)(1000.5) - 100
     * = 920. When right or bottom is 0 or less, the given left or top is used as is, without the
     * parent offset.
     */
    public void addElement(VirtualControllerElementNew element, int left, int top, int right, int bottom,
                           int width, int height, int id, int editOriginX, int editOriginY) {
        int relativeLeft = left;
        int relativeTop = top;
        // element.id is the logical id used for alpha lookup, while setId gives every element the
        // same Android view id.
        element.id = id;
        elements.add(element);
        element.setId(R.id.gamePad_id);
        screenHeight = GamePadDataCenter.getInstance().getViewGroupHeight();
        screenWidth = GamePadDataCenter.getInstance().getViewGroupWidth();
        // Swaps the dimensions so screenWidth always holds the larger one, matching a landscape
        // layout.
        if (screenHeight > screenWidth) {
            screenHeight = GamePadDataCenter.getInstance().getViewGroupWidth();
            screenWidth = GamePadDataCenter.getInstance().getViewGroupHeight();
        }
        float offesetWithHeightScale = GamePadDataCenter.getInstance().getScaleSize();
        // A scale of zero or below is treated as 1 so anchored positions still fall inside the
        // edit area.
        if (offesetWithHeightScale <= 0) {
            offesetWithHeightScale = 1;
        }
        int parentOffsetX = GamePadDataCenter.getInstance().getLayoutOffsetX();
        int parentOffsetY = GamePadDataCenter.getInstance().getLayoutOffsetY();

        // right/bottom anchored elements are placed relative to the 667x375 edit layout
        if (right > 0) {
            relativeLeft = parentOffsetX + (int) (667.0F * offesetWithHeightScale) - right;
        }
        if (bottom > 0) {
            relativeTop = parentOffsetY + (int) (375.0F * offesetWithHeightScale) - bottom;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(relativeLeft, relativeTop, 0, 0);
        mRelativeLayout.addView(element, lp);
        element.setConfigSize(width, height);
        element.setEditOrigin(editOriginX, editOriginY);
        // Applies the plain, pivot-free scale; applyVirtualControlScale later re-applies the scale
        // with the left stick pivot for group members.
        element.applyGlobalControlScale();
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "add handle view success:" + id + " width:" + width + " height:" + height + " left" + relativeLeft + " top:" + relativeTop);

    }

    /**
     * Returns the internal list itself, so changes made by callers change this controller's state.
     */
    public List<VirtualControllerElementNew> getElements() {
        return elements;
    }

    public void refreshLayout() {
        removeElements();
        // Observers registered for the removed views are cleared before the loader adds new ones,
        // so none of them stay registered.
        ObserverMoveManger.getInsance().clearObserverAll();
        if (mVirtualControllerConfigLoader != null) {
            mVirtualControllerConfigLoader.createLayout(this, mViewConfigName, context);
        }
    }

    public void refreshLayout(VirtualGroupEntity virtualGroupEntity) {
        removeElements();
        ObserverMoveManger.getInsance().clearObserverAll();
        if (mVirtualControllerConfigLoader != null) {
            // Builds from the given entity instead of from mViewConfigName.
            mVirtualControllerConfigLoader.setupView(this, context, virtualGroupEntity, -999);
        }
    }

    public void getControllerInfo(String roomId, OnGamePadFinishListener listener) {
        getControllerInfo(roomId, listener, false);
    }

    public void getControllerInfo(String roomId, OnGamePadFinishListener listener, boolean isReq) {
        if (mVirtualControllerConfigLoader != null) {
            mVirtualControllerConfigLoader.getControllerListAndSetDefault(this, context, roomId, listener, isReq);
        }

    }

    public void handleGamePadRsp(String roomId, OnGamePadFinishListener listener) {
        handleGamePadRsp(roomId, listener, false);
    }

    public void handleGamePadRsp(String roomId, OnGamePadFinishListener listener, boolean isReq) {
        if (mVirtualControllerConfigLoader != null) {
            mVirtualControllerConfigLoader.handleRsp(this, context, roomId, listener, isReq);
        }
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds non-negative
     * results; at density 2.0, 301 px gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setVirtualControllerAlpha(int alpha) {
        if (elements != null) {
            mAlpah = alpha;
            for (VirtualControllerElementNew element : elements) {
                if (element == null) {
                    continue;
                }
                // Alpha comes per element from its id, is clamped as a percent, then mapped to 0
                // to 255 with integer division: 70 gives 70 * 255 / 100 = 178.
                int targetAlpha = VirtualLayoutEntity.clampAlphaPercent(
                        VirtualControllerConfigBase.resolveEffectiveAlphaPercent(element.id)) * 255 / 100;
                element.setAlpah(targetAlpha);
            }
        }
    }

    /**
     * Members of the left stick group scale around one shared pivot so they stay together, while
     * other elements scale on their own. Reading the pivot's unscaled center once, before the
     * loop, keeps it fixed even as the pivot itself is rescaled. NaN marks that there is no pivot,
     * so every element takes the plain path.
     */
    public void applyVirtualControlScale() {
        if (this.elements == null) {
            return;
        }

        VirtualControllerElementNew pivotElement = findLeftStickGroupPivot();
        float pivotX = pivotElement != null ? pivotElement.getUnscaledCenterX() : Float.NaN;
        float pivotY = pivotElement != null ? pivotElement.getUnscaledCenterY() : Float.NaN;

        for (VirtualControllerElementNew element : this.elements) {
            if (!Float.isNaN(pivotX) && isLeftStickGroupMember(element)) {
                element.applyGlobalControlScale(pivotX, pivotY);
            } else {
                element.applyGlobalControlScale();
            }
        }
    }

    /**
     * Posts to the layout's message queue so the rescale runs later on its thread; with no layout
     * it runs right away on the caller's thread.
     */
    public void scheduleApplyVirtualControlScale() {
        if (this.mRelativeLayout == null) {
            applyVirtualControlScale();
            return;
        }
        this.mRelativeLayout.removeCallbacks(mApplyScaleRunnable);
        this.mRelativeLayout.post(mApplyScaleRunnable);
    }

    /**
     * For a group member other than the pivot, the drag delta is divided by the scale ratio so the
     * stored position stays unscaled. Example: ratio 2, old X 100, new X 140 gives 100 + round(40
     * / 2) = 120. The pivot itself, non-members, a missing pivot and a ratio of 0 or less, or
     * exactly 1, pass through unchanged.
     */
    public int[] normalizeDragLayoutPosition(VirtualControllerElementNew element, int oldLayoutX, int oldLayoutY, int layoutX, int layoutY) {
        VirtualControllerElementNew pivotElement = findLeftStickGroupPivot();
        if (element == null || pivotElement == null || element == pivotElement || !isLeftStickGroupMember(element)) {
            return new int[]{layoutX, layoutY};
        }
        float scaleRatio = GamePadDataCenter.getInstance().getVirtualControlScaleRatio();
        if (scaleRatio <= 0 || scaleRatio == 1.0f) {
            return new int[]{layoutX, layoutY};
        }
        return new int[]{
                oldLayoutX + Math.round((layoutX - oldLayoutX) / scaleRatio),
                oldLayoutY + Math.round((layoutY - oldLayoutY) / scaleRatio)
        };
    }

    /**
     * The first LeftAnalogStickNew in list order wins; otherwise the first DirectionAnalogStick;
     * null when neither exists.
     */
    private VirtualControllerElementNew findLeftStickGroupPivot() {
        if (elements == null) {
            return null;
        }
        VirtualControllerElementNew fallback = null;
        for (VirtualControllerElementNew element : elements) {
            if (element instanceof LeftAnalogStickNew) {
                return element;
            }
            if (element instanceof DirectionAnalogStick && fallback == null) {
                fallback = element;
            }
        }
        return fallback;
    }

    /**
     * A member is either one of the two stick classes, or an element whose listener reports the
     * left stick view type, or the XYAB view type with a short command found in DIRECTIONARRAY.
     * Without a listener, only the class check can match.
     */
    private static boolean isLeftStickGroupMember(VirtualControllerElementNew element) {
        if (element instanceof LeftAnalogStickNew || element instanceof DirectionAnalogStick) {
            return true;
        }
        if (element.mOnDragTouchListener == null) {
            return false;
        }
        int viewType = element.mOnDragTouchListener.getViewType();
        int shortCmd = element.mOnDragTouchListener.getShortCmd();
        if (viewType == VirtualControllerConfigLoader.VIEW_TYPE_LEFT_ANALOG_STICK) {
            return true;
        }
        if (viewType == VirtualControllerConfigLoader.VIEW_TYPE_XYAB) {
            for (int direction : OnDragTouchListener.DIRECTIONARRAY) {
                if (shortCmd == direction) {
                    return true;
                }
            }
        }
        return false;
    }

    //虚拟手柄模式
    public enum ControllerMode {
        Active,
        Configuration
    }

    public ControllerMode getControllerMode() {
        return currentMode;
    }

    public ControllerInputContext getControllerInputContext() {
        return inputContext;
    }

    public boolean isAbsoluteMouseMode() {
        return mIsPositionMouseMode;
    }
    //虚拟手柄模式结束

    //返回虚拟手柄透明度
    public int getAlphaValue() {
        return mAlpah;
    }
    //返回虚拟手柄透明度结束

    public class ControllerInputContext {
        public short inputMap = 0;
        public byte leftTrigger = 0;
        public byte rightTrigger = 0;
        public short rightStickX = 0;
        public short rightStickY = 0;
        public short leftStickX = 0;
        public short leftStickY = 0;
    }

    public void setOnClickListener(OnVirtualClickListener listener) {
        clickListener = listener;
    }


    /**
     * Sends the packet first, then notifies the listener with -1 for both values.
     */
    public void sendControllerInputContext() {
        sendControllerInputPacket();
        if (clickListener != null) {
            clickListener.onClicked(-1, -1);
        }
    }

    /**
     * Only notifies the listener with the given key code; nothing is sent to GamePadInput.
     */
    public void sendControllerInputContext(int keyCode) {
        if (clickListener != null) {
            clickListener.onClicked(keyCode, -1);
        }
    }

    public void sendKeyBoardInputContext(int keyCode, boolean isDown) {
        if (mGamePadInput != null) {
            // A translated code of 0 means no mapping, so nothing is sent, but the listener is
            // still notified.
            short translateKeycode = KeyboardTranslatorManager.translate(keyCode);
            if (translateKeycode != 0) {
                if (isDown) {
                    // A press is sent with 3 and a release with 4, both with modifier byte 0.
                    mGamePadInput.sendKeyboardInput(translateKeycode, (byte) 3, (byte) 0);
                } else {
                    mGamePadInput.sendKeyboardInput(translateKeycode, (byte) 4, (byte) 0);
                }
            }
        }
        if (clickListener != null) {
            clickListener.onClicked(-1, -1);
        }
    }

    public void sendMouseInputContext(int keycode, boolean isDown) {
        if (mGamePadInput != null) {
            if (isDown) {
                // The cast keeps only the low 8 bits of keycode, so 257 is sent as 1.
                mGamePadInput.sendMouseButtonDown(((byte) keycode));
            } else {
                mGamePadInput.sendMouseButtonUp(((byte) keycode));
            }
        }
        if (clickListener != null) {
            clickListener.onClicked(-1, -1);
        }
    }

    /**
     * Any exception thrown while sending is caught and printed, so callers never see a send
     * failure.
     */
    private void sendControllerInputPacket() {

        try {
            _DBG("INPUT_MAP + " + inputContext.inputMap);
            _DBG("LEFT_TRIGGER " + inputContext.leftTrigger);
            _DBG("RIGHT_TRIGGER " + inputContext.rightTrigger);
            _DBG("LEFT STICK X: " + inputContext.leftStickX + " Y: " + inputContext.leftStickY);
            _DBG("RIGHT STICK X: " + inputContext.rightStickX + " Y: " + inputContext.rightStickY);
            _DBG("RIGHT STICK X: " + inputContext.rightStickX + " Y: " + inputContext.rightStickY);
            mGamePadInput.sendControllerInput(inputContext.inputMap, inputContext.leftTrigger, inputContext.rightTrigger,
                    inputContext.leftStickX, inputContext.leftStickY, inputContext.rightStickX, inputContext.rightStickY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a full press and release of one key. When mod is 1, key 0x10 is pressed before it and
     * released after it, so the order is 0x10 down, key down, wait, key up, 0x10 up.
     */
    public void sendPCKeyboardPacket(byte keyboardCode, byte mod) {
        if (mGamePadInput != null) {
            if (mod == 1) {
                this.mGamePadInput.sendKeyboardInput((short) 0x10, (byte) 3, mod);
            }
            // Casting the byte to short keeps its sign, so codes above 127 given as negative bytes
            // arrive as negative shorts.
            this.mGamePadInput.sendKeyboardInput((short) keyboardCode, (byte) 3, (byte) mod);
            try {
                // The 50 ms pause blocks the calling thread between press and release; on the UI
                // thread it stalls drawing and input for that time.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.mGamePadInput.sendKeyboardInput((short) keyboardCode, (byte) 4, (byte) 0);
            if (mod == 1) {
                this.mGamePadInput.sendKeyboardInput((short) 0x10, (byte) 4, (byte) 0);
            }
        }
    }

    public void sendMouseScroll(byte value) {
        if (mGamePadInput != null) {
            mGamePadInput.sendMouseScroll(value);
        }
    }

    private final static void _DBG(String format) {
    }


    public RelativeLayout getRelativeLayout() {
        return mRelativeLayout;
    }
}
