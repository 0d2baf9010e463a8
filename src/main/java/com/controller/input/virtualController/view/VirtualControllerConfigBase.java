/*
 * Static builders for every on-screen element of a virtual game controller: keyboard keys, mouse
 * buttons, digital buttons, sticks, triggers, combination keys, scroll keys and a round menu. Each
 * builder wires the element's press, release and move callbacks to one VirtualControllerNew.
 * Presses set bits or trigger values on that controller's shared input context and send it, and
 * releases clear them again, so a press must always be paired with its release or the input stays
 * held. All builders except the relative/absolute switch attach an OnDragTouchListener whose drag
 * callback writes the new position, in design coordinates, into the matching key of the group that
 * VirtualEntityManager is currently editing. Edit taps and layout changes are reported to one
 * static OnEditKeyActionListener, and public helpers persist or read back a key's size and alpha
 * by id.
 */
package com.controller.input.virtualController.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.controller.data.GamePadDataCenter;
import com.controller.input.virtualController.entity.CombineKeyEntity;
import com.controller.input.virtualController.entity.DragEntity;
import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.entity.VirtualGroupEntity;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.input.virtualController.entity.VirtualViewEntity;
import com.controller.manager.ResourceManager;
import com.controller.ui.InputTextPcDialog;
import com.controller.ui.SoftKeyBoardListener;
import com.draletro.core.api.APIFactory;

import java.util.List;

/**
 * All members are static, so one listener slot and these builders are shared by every controller
 * layout in the process; the protected builders are reachable from subclasses and the same
 * package.
 */
public class VirtualControllerConfigBase {
    private static final String TAG = "VirtualControllerConfig";
    /**
     * Single process-wide slot that setOnEditKeyActionListener replaces. While it is null, drags
     * and size or alpha edits are still written into the edited group, but nobody is told about
     * them.
     */
    private static OnEditKeyActionListener sOnEditKeyActionListener;

    /**
     * onEditKeySelected gets the touched view and its key id, both on an edit tap and after a
     * drag. onEditLayoutChanged fires after a position, size or alpha value has been written into
     * the group being edited.
     */
    public interface OnEditKeyActionListener {
        void onEditKeySelected(View v, int id);

        void onEditLayoutChanged();
    }

    /**
     * Mouse codes that a keyboard key's keyShort is compared against to choose the mouse path over
     * the keyboard path. They are also the cmd values findViewByTypeAndCmd uses to locate the
     * three mouse buttons.
     */
    public final static int MOUSE_LEFT = 0x01;
    public final static int MOUSE_MIDDLE = 0x02;
    public final static int MOUSE_RIGHT = 0x03;

    /**
     * Codes that a mouse button sends on press. MOUSE_LEFT 1 maps to 100, MOUSE_RIGHT 3 to 101 and
     * MOUSE_MIDDLE 2 to 102, so the order does not follow the numeric order of the mouse codes.
     */
    public final static int FUNCTION_MOUSE_LEFT = 100;
    public final static int FUNCTION_MOUSE_RIGHT = 101;
    public final static int FUNCTION_MOUSE_MIDDLE = 102;

    /**
     * Single-bit direction masks. createDigitalButton registers a drag observer only when shortCmd
     * equals one of these exactly. For example 0x0004 qualifies, while 0x0005 does not, because
     * isInMoveDirectionArray compares with equality and not with a bit test.
     */
    public final static int[] DIRECTIONARRAY = {0x0001, 0x0002, 0x0004, 0x0008};
    public final static int[] DIRECTIONARRAY_RESTRICT = {0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0020};

    /**
     * Replaces any earlier listener. Passing null stops all edit and layout notifications from
     * this class.
     */
    public static void setOnEditKeyActionListener(OnEditKeyActionListener listener) {
        sOnEditKeyActionListener = listener;
    }

    /**
     * keyShort is the code actually sent on press and release, while cmd and keyLong only go into
     * the DigitalButtonNew constructor. The id ties the view to its VirtualViewEntity, so that
     * drags and edit taps reach the right entry in the edited group.
     */
    protected static DigitalButtonNew createKeyBoardButton(final int cmd, final int keyShort, final int keyLong, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, VirtualControllerNew controller, final Context context, int pressSize, final int id, int pressMode, int pressMoveAction) {
        final DigitalButtonNew digitalButton = new DigitalButtonNew(controller, cmd, keyLong, context, pressSize);
        digitalButton.setText(title);
        digitalButton.setDesc(desc);
        // The listener keeps the entity id and passes it back as viewId. setChangedData uses that
        // id to find the key entries to move.
        OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        digitalButton.setOnDragTouchListener(touchListener);
        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);

        // Press mode and press-move action are only stored on the button here. How they change
        // touch handling is decided inside DigitalButtonNew.
        digitalButton.setPressMode(pressMode);
        digitalButton.setPressMoveAction(pressMoveAction);

        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                // The 60 ms vibration runs on press only; release gives no feedback.
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                // Routing example: keyShort 3 goes to sendMouseInputContext(3, true) as the right
                // mouse button, while a keyboard code such as 65 goes to
                // sendKeyBoardInputContext(65, true).
                if (keyShort == MOUSE_LEFT || keyShort == MOUSE_RIGHT || keyShort == MOUSE_MIDDLE) {
                    controller.sendMouseInputContext(keyShort, true);
                } else {
                    controller.sendKeyBoardInputContext(keyShort, true);
                }
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
                // Release must use the same routing test as press, so that the exact key or mouse
                // button that went down is the one sent up. A changed test here would leave it
                // held on the receiving side.
                if (keyShort == MOUSE_LEFT || keyShort == MOUSE_RIGHT || keyShort == MOUSE_MIDDLE) {
                    controller.sendMouseInputContext(keyShort, false);
                } else {
                    controller.sendKeyBoardInputContext(keyShort, false);
                }
            }

            @Override
            public void onMovement(int id, float x, float y) {
                // Movement is forwarded with the id that DigitalButtonNew reports. Only ids 2 and
                // 3 change stick axes; any other id sends nothing.
                updatePressAction(id, x, y, controller);
            }
        });
        // An edit tap does not open a dialog itself. showDialogAndOperate only reports the button
        // and its id to the edit listener, and the description is read at tap time, so later
        // setDesc calls are reflected.
        digitalButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(digitalButton, id, controller, context, digitalButton.getDesc());
            }
        });

        return digitalButton;
    }

    /**
     * x and y are expected in -1..1. Positive values are scaled by 32767 and negative values by
     * 32768, so both ends of the short range can be reached: x = 1 gives 32767, x = -1 gives
     * -32768, and x = 0.5 gives 16383 because the cast truncates 16383.5. Values outside -1..1
     * wrap when narrowed, so 1.5 becomes (short) 49150, which is -16386.
     */
    private static void updatePressAction(int id, float x, float y, VirtualControllerNew controller) {
        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
        // 2 drives the left stick, 3 the right stick
        switch (id) {
            case 2:
                inputContext.leftStickX = x > 0 ? (short) (x * Short.MAX_VALUE) : (short) (x * 32768);
                inputContext.leftStickY = y > 0 ? (short) (y * Short.MAX_VALUE) : (short) (y * 32768);
                // Both axes are written before the single send, so one packet carries the full
                // stick position.
                controller.sendControllerInputContext();
                break;
            case 3:
                inputContext.rightStickX = x > 0 ? (short) (x * Short.MAX_VALUE) : (short) (x * 32768);
                inputContext.rightStickY = y > 0 ? (short) (y * Short.MAX_VALUE) : (short) (y * 32768);
                controller.sendControllerInputContext();
                break;
            // Ids other than 2 and 3 change nothing and send nothing.
            default:
                break;
        }
    }

    /**
     * keyShort becomes the button's cmd via setCmd, and that is the value the sibling lookup
     * matches. A press behaves like a radio group: the pressed mouse button is highlighted, the
     * other two are cleared, and a function code is sent. There is no matching release action.
     */
    protected static MouseButton createMouseButton(final int cmd, final int keyShort, final int keyLong, String title, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id) {
        final MouseButton mouseButton = new MouseButton(controller, cmd, keyLong,context, pressSize);
        mouseButton.setText(title);
        mouseButton.setCmd(keyShort);
        mouseButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        mouseButton.setOnDragTouchListener(touchListener);
        // The left mouse button starts highlighted, so a freshly built layout shows left as the
        // active mode before any tap.
        if (keyShort == MOUSE_LEFT) {
            mouseButton.setBgSelected(true);
        }
        mouseButton.addDigitalButtonListener(new MouseButton.MouseButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                // Each lookup scans all controller elements and may return null when that mouse
                // button is absent from the layout, which is why every highlight update below is
                // null-checked.
                MouseButton mouseLeft = (MouseButton) findViewByTypeAndCmd(controller, VirtualControllerConfigLoader.VIEW_TYPE_KEY_MOUSE, MOUSE_LEFT);
                MouseButton mouseMiddle = (MouseButton) findViewByTypeAndCmd(controller, VirtualControllerConfigLoader.VIEW_TYPE_KEY_MOUSE, MOUSE_MIDDLE);
                MouseButton mouseRight = (MouseButton) findViewByTypeAndCmd(controller, VirtualControllerConfigLoader.VIEW_TYPE_KEY_MOUSE, MOUSE_RIGHT);
                // functionCode stays 0 when keyShort is none of the three mouse codes, and 0 is
                // then what gets sent.
                int functionCode = 0;
                if (mouseLeft != null) {
                    mouseLeft.setBgSelected(keyShort == MOUSE_LEFT);
                }
                if (mouseRight != null) {
                    mouseRight.setBgSelected(keyShort == MOUSE_RIGHT);
                }
                if (mouseMiddle != null) {
                    mouseMiddle.setBgSelected(keyShort == MOUSE_MIDDLE);
                }
                // Example: keyShort 3 (MOUSE_RIGHT) selects FUNCTION_MOUSE_RIGHT 101, and keyShort
                // 2 (MOUSE_MIDDLE) selects 102.
                if (keyShort == MOUSE_LEFT) {
                    functionCode = FUNCTION_MOUSE_LEFT;
                } else if (keyShort == MOUSE_RIGHT) {
                    functionCode = FUNCTION_MOUSE_RIGHT;
                } else if (keyShort == MOUSE_MIDDLE) {
                    functionCode = FUNCTION_MOUSE_MIDDLE;
                }
                // Sent on press only, and onRelease is empty, so the selected mouse mode remains
                // in effect until another mouse button is tapped.
                controller.sendControllerInputContext(functionCode);
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {

            }
        });
        mouseButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(mouseButton, id, controller, context,"");
            }
        });

        return mouseButton;
    }

    /**
     * Returns the first MouseButton among the controller elements whose cmd equals cmd, so with
     * duplicate cmds the earlier element wins. It returns null when the element list is null,
     * empty or has no match.
     */
    private static  VirtualControllerElementNew findViewByTypeAndCmd(VirtualControllerNew controller,int type,int cmd){
        List<VirtualControllerElementNew> controllerElements = controller.getElements();
        if (controllerElements == null || controllerElements.size() == 0){
            return null;
        }
        for (int i = 0; i < controllerElements.size(); i++) {
            VirtualControllerElementNew controllerElementNew = controllerElements.get(i);
            if (controllerElementNew instanceof MouseButton){
                MouseButton mouseButton = (MouseButton) controllerElementNew;
                if (mouseButton.getCmd() == cmd) {
                    return mouseButton;
                }
            }
        }
        return null;
    }


    /**
     * 相对绝对切换
     */
    protected static DigitalButtonNew createRelativeAbsoluteSwitch(final int abnormal, final int shortCmd, final int longCmd, final int cmd, String title, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize) {
        // This switch gets no drag listener and no edit listener, so it can't be moved through
        // setChangedData and is never reported to the edit listener.
        final DigitalButtonNew digitalButton = new DigitalButtonNew(controller, abnormal, cmd, context, pressSize);
        digitalButton.setText(title);
        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                // Example with shortCmd 0x10 and longCmd 0x20: a press ORs in 0x10, a long press
                // adds 0x20, and the release clears both masks whichever of the two paths was
                // taken.
                inputContext.inputMap |= shortCmd;
                controller.sendControllerInputContext();
            }

            @Override
            public void onLongClick() {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.inputMap |= longCmd;
                controller.sendControllerInputContext();
            }

            @Override
            public void onRelease() {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                // inputMap is shared by every element of the controller. Clearing these masks also
                // clears the same bits if another element is still holding them.
                inputContext.inputMap &= ~shortCmd;
                inputContext.inputMap &= ~longCmd;
                controller.sendControllerInputContext();
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });

        return digitalButton;
    }

    /**
     * 数字跟随拖动
     */
    protected static DigitalButtonNew createDigitalButton(final int abnormal, final int shortCmd, final int longCmd, final int cmd, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id, final int viewType, int pressMode, int pressMoveAction) {
        // Same flow as the switch above, plus a drag listener, an edit listener, and per-viewType
        // behaviour on press and release.
        final DigitalButtonNew digitalButton = new DigitalButtonNew(controller, abnormal, cmd, context, pressSize);
        OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setShortCmd(shortCmd);
        touchListener.setViewType(viewType);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        // Only XYAB buttons whose shortCmd is exactly one of the four direction masks are
        // registered with ObserverMoveManger, keyed by a DragEntity of their view type. Other
        // buttons are not observed.
        if (isInMoveDirectionArray(shortCmd, DIRECTIONARRAY) && (viewType == VirtualControllerConfigLoader.VIEW_TYPE_XYAB)) {
            ObserverMoveManger.getInsance().addObserver(new DragEntity(viewType), digitalButton);
        }
        digitalButton.setOnDragTouchListener(touchListener);
        digitalButton.setText(title);
        digitalButton.setDesc(desc);

        digitalButton.setPressMode(pressMode);
        digitalButton.setPressMoveAction(pressMoveAction);

        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);

        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                // The show-input type does nothing on press: no vibration and no bits. Its work
                // happens on release, which opens the text dialog.
                if (viewType == VirtualControllerConfigLoader.VIEW_TYPE_SHOW_INPUT) {
                    return;
                }
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.inputMap |= shortCmd;
                controller.sendControllerInputContext();
            }

            @Override
            public void onLongClick() {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.inputMap |= longCmd;
                controller.sendControllerInputContext();
            }

            @Override
            public void onRelease() {
                switch (viewType) {
                    // Every view type except 120 clears its bits on release. viewType 120 opens
                    // the text input dialog and 121 starts zoom, both on release.
                    case VirtualControllerConfigLoader.VIEW_TYPE_XYAB:
                        // Clearing the two masks one after the other gives the same result as
                        // clearing their union in one step. For example 0x13 & ~0x01 & ~0x02 and
                        // 0x13 & ~0x03 both give 0x10.
                        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                        inputContext.inputMap &= ~shortCmd;
                        inputContext.inputMap &= ~longCmd;
                        controller.sendControllerInputContext();
                        break;
                    case VirtualControllerConfigLoader.VIEW_TYPE_SHOW_INPUT:
                        // No bits are cleared here because this type never sets any on press.
                        showInputDialog();
                        break;
                    case VirtualControllerConfigLoader.VIEW_TYPE_START_ZOOM:
                        // The bits are cleared and sent before startZoom, so the remote side sees
                        // the key released before zoom begins.
                        controller.getControllerInputContext().inputMap &= ~(shortCmd | longCmd);
                        controller.sendControllerInputContext();
                        APIFactory.createILightPlay().startZoom();
                        break;
                    default:
                        // Every other view type clears both masks and sends, mirroring what
                        // onClick and onLongClick set.
                        controller.getControllerInputContext().inputMap &= ~(shortCmd | longCmd);
                        controller.sendControllerInputContext();
                        break;
                }
            }

            @Override
            public void onMovement(int id, float x, float y) {
                // Movement follows the same id-based stick mapping as every other digital button.
                updatePressAction(id, x, y, controller);
            }
        });
        digitalButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(digitalButton, id, controller, context,digitalButton.getDesc());
            }
        });
        return digitalButton;
    }

    /**
     * Needs an Activity from the bridge service; without one it logs an error and returns before
     * touching any keyboard state. The dialog itself is built from ResourceManager.getActivity(),
     * while mActivity is used only for the input method service.
     */
    private static void showInputDialog(){
        Activity mActivity = APIFactory.getIGamePadBridgeService().getActivity();
        if (mActivity==null){
            Log.e(TAG, "showInputDialog: getActivity error");
            return;
        }
        // These two flags are set before the dialog is shown, so the soft keyboard that the dialog
        // raises is not intercepted by SoftKeyBoardListener or blocked by the bridge.
        SoftKeyBoardListener.setDisableCallback(true);
        APIFactory.getIGamePadBridgeService().setImeFocusBlocked(false);
        InputTextPcDialog inputText = new InputTextPcDialog(ResourceManager.getActivity());
        // Re-blocking IME focus in the dismiss listener covers every way the dialog can close,
        // including back presses and touches outside it.
        inputText.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
            }
        });
        inputText.show();
        // Only phones get the delayed keyboard request. The 200 ms delay gives the dialog time to
        // attach its edit text before focus is requested.
        if (APIFactory.getIGamePadBridgeService().isPhone()) {
            inputText.getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the dialog was closed within those 200 ms, the keyboard is not requested
                    // for a view that is no longer showing.
                    if (!inputText.isShowing()){
                        return;
                    }
                    InputMethodManager imm =
                            (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        inputText.getEditText().requestFocus();
                        imm.showSoftInput(inputText.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 200);
        }
    }

    /**
     * 菜单按钮
     */
    protected static RoundMenuButton createMenuViewButton(int longCmd, final int shortCmd, int l, final int cmd, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id, final int viewType, final List<CombineKeyEntity> childKeyData) {
        // RoundMenuButton receives longCmd, cmd and desc. shortCmd and viewType go only to the
        // drag listener, and child entries are dispatched through the round-menu up listener, not
        // through the plain button callbacks.
        final RoundMenuButton roundMenuButton = new RoundMenuButton(controller, longCmd, cmd, context, pressSize, desc);
        OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setShortCmd(shortCmd);
        touchListener.setViewType(viewType);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        roundMenuButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        roundMenuButton.setOnDragTouchListener(touchListener);
        roundMenuButton.setList(childKeyData);
        // Click, long click and release are empty on purpose for this element. Input comes only
        // from movement and from selecting a menu entry.
        roundMenuButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        roundMenuButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                // The edit tap passes the button's text, where most other builders pass the
                // description.
                showDialogAndOperate(roundMenuButton, id, controller, context, roundMenuButton.getText());
            }
        });
        // Each menu selection produces a complete press and release of one child entry, so nothing
        // stays held after the menu closes unless the delayed up call fails.
        roundMenuButton.setOnRoundMenuUplistener(new DigitalButtonNew.OnRoundMenuUplistener() {
            @Override
            public void onTouchUp(final int i) {
                // Runs on the main thread like the other handlers; the up event is posted 100 ms
                // later so the hold does not block the touch callback. If the down event throws,
                // for example when i is outside childKeyData or a cmd list is empty, the catch
                // swallows it and no up event is sent.
                try {
                    callDownEvent(controller, childKeyData.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A new main-looper Handler is made per selection, so rapid selections each
                // schedule their own release.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The list is read again after the delay. If the caller shortened it
                            // in between, get throws, the catch swallows it, and the down event
                            // from callDownEvent remains held.
                            callUpEvent(controller, childKeyData.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        });
        return roundMenuButton;
    }

    /**
     * Undoes callDownEvent for the same entry. XYAB clears the first cmd bit, combinations release
     * every key in list order, triggers return to 0, and keyboard entries release the first cmd.
     * View types not listed send nothing, and an empty cmd list makes get(0) throw to the caller.
     */
    private static void callUpEvent(VirtualControllerNew controller, CombineKeyEntity combineKeyEntity) {
        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
        switch (combineKeyEntity.viewType) {
            case VirtualControllerConfigLoader.VIEW_TYPE_XYAB:
                inputContext.inputMap &= ~combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_COMBINATION:
                for (int i = 0; i < combineKeyEntity.cmd.size(); i++) {
                    controller.sendKeyBoardInputContext(combineKeyEntity.cmd.get(i), false);
                }
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_BOARD:
                int cmd = combineKeyEntity.cmd.get(0);
                // Only codes 1 and 3 take the mouse path here. Any other value, 2 included, is
                // released through sendKeyBoardInputContext.
                if (cmd == MOUSE_LEFT || cmd == MOUSE_RIGHT) {
                    controller.sendMouseInputContext(cmd, false);
                } else {
                    controller.sendKeyBoardInputContext(cmd, false);
                }
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_LEFT_TRIGGER:
                inputContext.leftTrigger = 0;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_TRIGGER:
                inputContext.rightTrigger = 0;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_SCOLL:
                // The scroll case sends the same tick as callDownEvent, so one menu selection with
                // cmd 1 yields +1 twice. Values other than 1 or 2 send nothing.
                Integer cmdInteger = combineKeyEntity.cmd.get(0);
                if (cmdInteger.intValue() == 1) {
                    controller.sendMouseScroll((byte) 1);
                } else if (cmdInteger.intValue() == 2) {
                    controller.sendMouseScroll((byte) -1);
                }
                break;
        }
    }

    /**
     * Vibrates first for every entry, including view types that the switch then ignores. Each case
     * mirrors the matching case in callUpEvent, which must stay in step with it.
     */
    private static void callDownEvent(VirtualControllerNew controller, CombineKeyEntity combineKeyEntity) {
        APIFactory.getIGamePadBridgeService().vibrateTimes(60);
        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
        switch (combineKeyEntity.viewType) {
            case VirtualControllerConfigLoader.VIEW_TYPE_XYAB:
                inputContext.inputMap |= combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_COMBINATION:
                // Keys go down in list order, and callUpEvent releases them in that same order
                // rather than reversed.
                for (int i = 0; i < combineKeyEntity.cmd.size(); i++) {
                    controller.sendKeyBoardInputContext(combineKeyEntity.cmd.get(i), true);
                }
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_BOARD:
                int cmd = combineKeyEntity.cmd.get(0);
                if (cmd == MOUSE_LEFT || cmd == MOUSE_RIGHT) {
                    controller.sendMouseInputContext(cmd, true);
                } else {
                    controller.sendKeyBoardInputContext(cmd, true);
                }
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_LEFT_TRIGGER:
                // -1 is the pressed trigger value used by every trigger press in this class, and 0
                // is the released value.
                inputContext.leftTrigger = -1;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_TRIGGER:
                inputContext.rightTrigger = -1;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_KEY_SCOLL:
                Integer cmdInteger = combineKeyEntity.cmd.get(0);
                if (cmdInteger.intValue() == 1) {
                    controller.sendMouseScroll((byte) 1);
                } else if (cmdInteger.intValue() == 2) {
                    controller.sendMouseScroll((byte) -1);
                }
                break;
        }
    }


    /**
     * 判断方向数组是否匹配
     */
    private static boolean isInMoveDirectionArray(int cmd, int[] directionArray) {
        for (int i = 0; i < directionArray.length; i++) {
            if (cmd == directionArray[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the dragged view's pixel left and top into design coordinates, then writes them
     * into every key of the edited group whose id matches. The loop does not stop at the first
     * hit, so duplicate ids all move.
     */
    private static void setChangedData(View v, int left, int top, int id, Context context) {
        // The conversion runs before the null check. With no edit group or no keys, the method
        // returns before the listener is notified.
        int newLeft = GamePadDataCenter.getInstance().pxToDesignX(left);
        int newTop = GamePadDataCenter.getInstance().pxToDesignY(top);
        VirtualGroupEntity currentEditEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
        if (currentEditEntity == null || currentEditEntity.keys == null) {
            return;
        }
        List<VirtualViewEntity> keys = currentEditEntity.keys;
        for (int i = 0; i < keys.size(); i++) {
            VirtualViewEntity virtualViewEntity = keys.get(i);
            if (id == virtualViewEntity.id) {
                // Id 0 is never written, so elements built with id 0 can be dragged on screen
                // without their stored layout changing.
                if (id != 0) {
                    if (virtualViewEntity.keyLayout != null) {
                        virtualViewEntity.keyLayout.left = newLeft;
                        virtualViewEntity.keyLayout.top = newTop;
                        // Zeroing bottom and right leaves left and top as the only offsets stored
                        // for this key after the move.
                        virtualViewEntity.keyLayout.bottom = 0;
                        virtualViewEntity.keyLayout.right = 0;
                    }
                }
            }
        }
        // Hands the same mutated group object back to the manager. Whatever that setter triggers
        // runs after the key fields have been updated.
        VirtualEntityManager.getInstance().setCurrentEditEntity(currentEditEntity);
        // Selection is reported before the layout change, so the listener already knows which key
        // moved when it handles the change.
        if (sOnEditKeyActionListener != null){
            sOnEditKeyActionListener.onEditKeySelected(v, id);
            sOnEditKeyActionListener.onEditLayoutChanged();
        }
    }

    /**
     * Reads the view's current margins instead of drag coordinates, converts them to design units,
     * and stores them with the given size percent. Only the first matching key is updated, because
     * the loop breaks. The cast assumes RelativeLayout params; any other params type throws
     * ClassCastException.
     */
    public static void persistEditedKeyLayout(View view, int id, int safeSizePercent) {
        // Non-element views and id 0 are ignored, the same id-0 rule that setChangedData follows.
        if (!(view instanceof VirtualControllerElementNew) || id == 0) {
            return;
        }

        VirtualGroupEntity currentEditEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
        if (currentEditEntity == null || currentEditEntity.keys == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        for (int i = 0; i < currentEditEntity.keys.size(); i++) {
            VirtualViewEntity virtualViewEntity = currentEditEntity.keys.get(i);
            if (id == virtualViewEntity.id && virtualViewEntity.keyLayout != null) {
                virtualViewEntity.keyLayout.left = GamePadDataCenter.getInstance().pxToDesignX(layoutParams.leftMargin);
                virtualViewEntity.keyLayout.top = GamePadDataCenter.getInstance().pxToDesignY(layoutParams.topMargin);
                // Stored as passed in, with no clamping here, unlike alpha which is clamped below.
                virtualViewEntity.keyLayout.sizePercent = safeSizePercent;
                virtualViewEntity.keyLayout.bottom = 0;
                virtualViewEntity.keyLayout.right = 0;
                break;
            }
        }
        // Unlike setChangedData, only the layout-changed callback fires here; selection is not
        // re-reported.
        VirtualEntityManager.getInstance().setCurrentEditEntity(currentEditEntity);
        if (sOnEditKeyActionListener != null) {
            sOnEditKeyActionListener.onEditLayoutChanged();
        }
    }

    /**
     * Stores a clamped per-key alpha factor on the first matching key.
     * resolveEffectiveAlphaPercent later combines that factor with the global alpha.
     */
    public static void persistEditedKeyAlpha(int id, int alphaPercent) {
        if (id == 0) {
            return;
        }

        VirtualGroupEntity currentEditEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
        if (currentEditEntity == null || currentEditEntity.keys == null) {
            return;
        }
        // Clamping happens once, before the search, so the stored value stays in whatever range
        // clampAlphaPercent allows even when the caller passes an out-of-range number.
        int safeAlphaPercent = VirtualLayoutEntity.clampAlphaPercent(alphaPercent);
        for (int i = 0; i < currentEditEntity.keys.size(); i++) {
            VirtualViewEntity virtualViewEntity = currentEditEntity.keys.get(i);
            if (id == virtualViewEntity.id && virtualViewEntity.keyLayout != null) {
                virtualViewEntity.keyLayout.alphaPercent = safeAlphaPercent;
                break;
            }
        }
        VirtualEntityManager.getInstance().setCurrentEditEntity(currentEditEntity);
        if (sOnEditKeyActionListener != null) {
            sOnEditKeyActionListener.onEditLayoutChanged();
        }
    }


    /**
     * 摇杆按钮
     */
    protected static AnalogStickNew createLeftStick(final VirtualControllerNew controller, final Context context, String layout, String fg, String bg, int pressSize, final int id, final int cmd, final int viewType) {
        // left analog stick
        final LeftAnalogStickNew leftAnalogStick = new LeftAnalogStickNew(controller, context, layout, fg, bg, pressSize);
        // The listener gets cmd and viewType like the digital buttons, and the left stick is
        // always registered with ObserverMoveManger, with no direction-mask condition.
        OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setShortCmd(cmd);
        touchListener.setViewType(viewType);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        ObserverMoveManger.getInsance().addObserver(new DragEntity(viewType), leftAnalogStick);
        leftAnalogStick.setOnDragTouchListener(touchListener);
        leftAnalogStick.setOnEditClickListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(leftAnalogStick, id, controller, context, "");
            }
        });
        return leftAnalogStick;
    }

    /**
     * 右侧摇杆
     */
    protected static AnalogStickNew createRightStick(final VirtualControllerNew controller, final Context context, String layout, String fg, String bg, int pressSize, final int id) {
        // The right stick gets no shortCmd, no viewType and no observer registration, only drag
        // and edit listeners; its axis output is handled inside RightAnalogStickNew.
        final RightAnalogStickNew rightAnalogStickNew = new RightAnalogStickNew(controller, context, layout, fg, bg, pressSize);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        rightAnalogStickNew.setOnDragTouchListener(touchListener);
        rightAnalogStickNew.setOnEditClickListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(rightAnalogStickNew, id, controller, context, "");
            }
        });
        return rightAnalogStickNew;
    }

    /**
     * 点击摇杆
     */
    protected static ClickStickView createClickStick(final VirtualControllerNew controller, final Context context, String layout, String fg, String bg, int pressSize, final int id, final int cmd, final int viewType, String title, String desc, final List<CombineKeyEntity> childKeydata) {
        // The view's own movement drives the right stick axes. A click presses every child entry
        // through handleCombineKey, and onRevoke releases them through handleCombineKeyReleaseKey.
        final ClickStickView clickStickView = new ClickStickView(controller, context, id, layout, fg, bg, pressSize);
        clickStickView.setText(title);
        clickStickView.setDesc(desc);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setShortCmd(cmd);
        touchListener.setViewType(viewType);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        clickStickView.addAnalogStickListener(new ClickStickView.AnalogStickListener() {
            @Override
            public void onMovement(float x, float y) {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                // Same asymmetric scaling as updatePressAction: 1 gives 32767 and -1 gives -32768.
                inputContext.rightStickX = x > 0 ? (short) (x * Short.MAX_VALUE) : (short) (x * 32768);
                inputContext.rightStickY = y > 0 ? (short) (y * Short.MAX_VALUE) : (short) (y * 32768);
                controller.sendControllerInputContext();
            }

            // A double click produces no input.
            @Override
            public void onDoubleClick() {
            }

            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                // Child entries are pressed in list order, and each one sends its own packet, so
                // three entries give three sends.
                for (int i = 0; i < childKeydata.size(); i++) {
                    handleCombineKey(controller, childKeydata.get(i));
                }
            }

            @Override
            public void onRevoke() {
                for (int i = 0; i < childKeydata.size(); i++) {
                    handleCombineKeyReleaseKey(controller, childKeydata.get(i));
                }
            }
        });
        clickStickView.setOnDragTouchListener(touchListener);
        clickStickView.setOnEditClickListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(clickStickView, id, controller, context, "");
            }
        });
        return clickStickView;
    }

    protected static AnalogStickNew createDirectionStick(final VirtualControllerNew controller, final Context context, String normalIcon, String layout, String fg, int pressSize, final int id, List<Integer> cmdList, int unlock) {
        // cmdList and unlock are passed straight to the view, which decides how direction input is
        // produced. This method only adds the drag and edit wiring.
        final DirectionAnalogStick analogStickView = new DirectionAnalogStick(controller, context, normalIcon, layout, fg, pressSize, cmdList, unlock);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        analogStickView.setOnDragTouchListener(touchListener);
        analogStickView.setOnEditClickListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(analogStickView, id, controller, context, "");
            }
        });
        return analogStickView;
    }

    /**
     * 扳机按钮
     */
    protected static DigitalButtonNew createLeftTrigger(final int cmd, String title, String desc, String layout, String fg, String bg, final VirtualControllerNew controller, final Context context, int pressSize, final int id, int pressMode, int pressMoveAction) {
        // Press sets leftTrigger to -1 and release sets it back to 0. The value is absolute, so a
        // second trigger element holding the same side is also cleared on release.
        final LeftTriggerNew leftTrigger = new LeftTriggerNew(controller, cmd, context, pressSize);
        leftTrigger.setText(title);
        leftTrigger.setDesc(desc);
        leftTrigger.setIcon(layout, fg, bg);
        leftTrigger.setPressMode(pressMode);
        leftTrigger.setPressMoveAction(pressMoveAction);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        leftTrigger.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.leftTrigger = -1;
                controller.sendControllerInputContext();
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.leftTrigger = 0;
                controller.sendControllerInputContext();
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        leftTrigger.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(leftTrigger, id, controller, context,leftTrigger.getDesc());
            }
        });
        leftTrigger.setOnDragTouchListener(touchListener);
        return leftTrigger;
    }


    /**
     * 扳机按钮
     */
    protected static DigitalButtonNew createRightTrigger(final int cmd, String title, String desc, String layout, String fg, String bg, final VirtualControllerNew controller, final Context context, int pressSize, final int id, int pressMode, int pressMoveAction) {
        // Mirror of the left trigger, working on rightTrigger with the same -1 and 0 values.
        final RightTriggerNew rightTrigger = new RightTriggerNew(controller, cmd, context, pressSize);
        rightTrigger.setText(title);
        rightTrigger.setIcon(layout, fg, bg);
        rightTrigger.setPressMode(pressMode);
        rightTrigger.setDesc(desc);
        rightTrigger.setPressMoveAction(pressMoveAction);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        rightTrigger.setOnDragTouchListener(touchListener);
        rightTrigger.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.rightTrigger = -1;
                controller.sendControllerInputContext();
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
                VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
                inputContext.rightTrigger = 0;
                controller.sendControllerInputContext();
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        rightTrigger.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(rightTrigger, id, controller, context,rightTrigger.getDesc());
            }
        });
        return rightTrigger;
    }

    protected static DigitalButtonNew createCombinationKey(final int shortCmd, final List<Integer> cmdList, final int longCmd, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id) {
        // Press sends every code in cmdList as down in list order, and release sends them as up in
        // the same order. An empty list sends nothing in either direction.
        final DigitalButtonNew digitalButton = new DigitalButtonNew(controller, shortCmd, longCmd, context, pressSize);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        digitalButton.setOnDragTouchListener(touchListener);
        digitalButton.setText(title);
        digitalButton.setDesc(desc);
        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                for (int i = 0; i < cmdList.size(); i++) {
                    controller.sendKeyBoardInputContext(cmdList.get(i), true);
                }
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
                for (int i = 0; i < cmdList.size(); i++) {
                    controller.sendKeyBoardInputContext(cmdList.get(i), false);
                }
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        digitalButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(digitalButton, id, controller, context,digitalButton.getDesc());
            }
        });
        return digitalButton;
    }


    protected static ScrollButton createScrollButton(int cmd, final List<Integer> cmdList, final int longCmd, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id, final List<CombineKeyEntity> childKeyData) {
        // Each press sends one scroll tick chosen by cmdList.get(0): 1 gives +1 and 2 gives -1. An
        // empty list makes get(0) throw on press. Release does nothing.
        final ScrollButton digitalButton = new ScrollButton(controller, cmd, longCmd, context, pressSize);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        digitalButton.setOnDragTouchListener(touchListener);
        digitalButton.setText(title);
        digitalButton.setDesc(desc);
        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                Integer cmdInteger = cmdList.get(0);
                if (cmdInteger.intValue() == 1) {
                    controller.sendMouseScroll((byte) 1);
                } else if (cmdInteger.intValue() == 2) {
                    controller.sendMouseScroll((byte) -1);
                }
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        digitalButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(digitalButton, id, controller, context, digitalButton.getText());
            }
        });
        return digitalButton;
    }

    protected static DigitalButtonNew createCombinationKeyAny(final int shortCmd, final List<Integer> cmdList, final int longCmd, String title, String desc, String normalIcon, String pressedIcon, String chooseIcon, final VirtualControllerNew controller, final Context context, int pressSize, final int id, final List<CombineKeyEntity> childKeydata) {
        // Unlike createCombinationKey, child entries are gamepad bits and triggers handled by
        // handleCombineKey, not keyboard codes, and they are released together on release.
        final DigitalButtonNew digitalButton = new DigitalButtonNew(controller, shortCmd, longCmd, context, pressSize);
        final OnDragTouchListener touchListener = new OnDragTouchListener(id);
        touchListener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View v, int left, int top, int viewId) {
                setChangedData(v, left, top, viewId, context);
            }
        });
        digitalButton.setOnDragTouchListener(touchListener);
        digitalButton.setText(title);
        digitalButton.setDesc(desc);
        digitalButton.setIcon(normalIcon, pressedIcon, chooseIcon);
        digitalButton.addDigitalButtonListener(new DigitalButtonNew.DigitalButtonListener() {
            @Override
            public void onClick() {
                APIFactory.getIGamePadBridgeService().vibrateTimes(60);
                for (int i = 0; i < childKeydata.size(); i++) {
                    handleCombineKey(controller, childKeydata.get(i));
                }
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onRelease() {
                for (int i = 0; i < childKeydata.size(); i++) {
                    handleCombineKeyReleaseKey(controller, childKeydata.get(i));
                }
            }

            @Override
            public void onMovement(int id, float x, float y) {
                updatePressAction(id, x, y, controller);
            }
        });
        digitalButton.setEditListener(new VirtualControllerElementNew.OnEditClickListener() {
            @Override
            public void onClick() {
                showDialogAndOperate(digitalButton, id, controller, context, digitalButton.getDesc());
            }
        });
        return digitalButton;
    }

    /**
     * Public press handler for one child entry. XYAB and single-button both OR the first cmd into
     * inputMap, and triggers go to -1. Other view types, keyboard and scroll included, are ignored
     * here, and unlike callDownEvent there is no vibration. An empty cmd list throws on get(0).
     */
    public static void handleCombineKey(VirtualControllerNew controller, CombineKeyEntity combineKeyEntity) {
        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
        switch (combineKeyEntity.viewType) {
            case VirtualControllerConfigLoader.VIEW_TYPE_XYAB:
                inputContext.inputMap |= combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_SINGLE_BUTTON:
                inputContext.inputMap |= combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_LEFT_TRIGGER:
                inputContext.leftTrigger = -1;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_TRIGGER:
                inputContext.rightTrigger = -1;
                controller.sendControllerInputContext();
                break;
            default:
                break;
        }
    }

    /**
     * Exact counterpart of handleCombineKey: it clears the same bit or resets the same trigger to
     * 0. Both methods must handle the same set of view types, or a pressed entry will never be
     * released.
     */
    private static void handleCombineKeyReleaseKey(VirtualControllerNew controller, CombineKeyEntity combineKeyEntity) {
        VirtualControllerNew.ControllerInputContext inputContext = controller.getControllerInputContext();
        switch (combineKeyEntity.viewType) {
            case VirtualControllerConfigLoader.VIEW_TYPE_XYAB:
                inputContext.inputMap &= ~combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_SINGLE_BUTTON:
                inputContext.inputMap &= ~combineKeyEntity.cmd.get(0);
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_LEFT_TRIGGER:
                inputContext.leftTrigger = 0;
                controller.sendControllerInputContext();
                break;
            case VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_TRIGGER:
                inputContext.rightTrigger = 0;
                controller.sendControllerInputContext();
                break;
            default:
                break;
        }
    }


    /**
     * Only forwards the view and id to the edit listener, and does nothing when none is set.
     */
    public static void showDialogAndOperate(View view, int id, VirtualControllerNew controller, Context context, String suffix) {
        if (sOnEditKeyActionListener != null) {
            sOnEditKeyActionListener.onEditKeySelected(view, id);
        }
    }

    /**
     * Returns the first matching key's size percent. It falls back to 100 when there is no edit
     * group, no key list, no matching id, or the match has no keyLayout.
     */
    public static int getSizePercent(int selectId) {
        VirtualGroupEntity currentEditEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
        if (currentEditEntity == null || currentEditEntity.keys == null) {
            return 100;
        }
        List<VirtualViewEntity> keys = currentEditEntity.keys;
        for (int i = 0; i < keys.size(); i++) {
            VirtualViewEntity virtualViewEntity = keys.get(i);
            if (selectId == virtualViewEntity.id && virtualViewEntity.keyLayout != null) {
                return virtualViewEntity.keyLayout.getSizePercent();
            }
        }
        return 100;
    }

    /**
     * Returns the per-key alpha factor, not the effective alpha, with the same 100 fallback as
     * getSizePercent.
     */
    public static int getAlphaPercent(int selectId) {
        VirtualGroupEntity currentEditEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
        if (currentEditEntity == null || currentEditEntity.keys == null) {
            return 100;
        }
        List<VirtualViewEntity> keys = currentEditEntity.keys;
        for (int i = 0; i < keys.size(); i++) {
            VirtualViewEntity virtualViewEntity = keys.get(i);
            if (selectId == virtualViewEntity.id && virtualViewEntity.keyLayout != null) {
                return virtualViewEntity.keyLayout.getAlphaFactorPercent();
            }
        }
        return 100;
    }

    /**
     * Combines the global alpha from GamePadDataCenter with the key's factor through
     * composeAlphaPercent. For an unknown id the factor is 100, so the global alpha is composed
     * with 100.
     */
    public static int resolveEffectiveAlphaPercent(int selectId) {
        return VirtualLayoutEntity.composeAlphaPercent(
                GamePadDataCenter.getInstance().getVirtualAlpah(),
                getAlphaPercent(selectId)
        );
    }

    /**
     * Returns the same value as getSizePercent for the selected key.
     */
    public static int getProgress(int selectId) {
        return getSizePercent(selectId);
    }


}
