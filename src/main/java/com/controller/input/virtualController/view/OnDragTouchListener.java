/*
 * Moves a view under the finger and reports where it lands. On down it records the container size
 * from GamePadDataCenter, the view's start position and the finger's offset inside the view. Each
 * move recomputes the position from raw screen coordinates, clamps it into that size and lays the
 * view out. On up, and only after a move, it lets the virtual controller adjust the position,
 * stores it as margins and reports it through OnDraggableClickListener. For selected command and
 * view types, each move and the final up also publish the offset to ObserverMoveManger.
 */
package com.controller.input.virtualController.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.controller.data.GamePadDataCenter;

public class OnDragTouchListener implements View.OnTouchListener {
    private static final String TAG = "OnDragTouchListener";
    private float mDistanceX;
    private float mDistanceY;
    private int startLeft;
    private int startTop;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int shortCmd;
    public int id;
    private boolean isMove;
    /**
     * isInMoveCmdAndType accepts these shortCmd values only for the XYAB view type.
     */
    public static final int[] DIRECTIONARRAY = new int[] {
            1,
            2,
            4,
            8
    };

    private int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public int getShortCmd() {
        return shortCmd;
    }

    public OnDragTouchListener(int id) {
        this.id = id;
    }

    public void setShortCmd(int cmd) {
        this.shortCmd = cmd;

    }

    public interface OnDraggableClickListener {
        /**
         * Receives the committed left and top in the container together with this listener's id.
         */
        void onDragged(View view, int x, int y, int id);
    }

    /** 屏幕宽 */
    private int mScreenWidth;
    /** 屏幕高 */
    private int mScreenHeight;

    /**
     * Offset of the new position from the view's current layout position. Because each move lays
     * the view out again, this is the change since the previous move: left going from 100 to 110
     * gives 10.
     */
    private int subLeft, subTop;

    private OnDraggableClickListener mListener;

    public OnDraggableClickListener getOnDraggableClickListener() {
        return mListener;
    }

    public void setOnDraggableClickListener(OnDraggableClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Writes left and top as margins as well as bounds, so the position survives the next layout
     * pass, which would otherwise replace bounds set only by layout().
     */
    private void startDragCallBak(View view, ViewGroup.MarginLayoutParams layoutParams) {
        view.layout(left, top, right, bottom);
        layoutParams.setMargins(left, top, 0, 0);
        view.setLayoutParams(layoutParams);
        if (mListener != null) {
            mListener.onDragged(view, left, top, id);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compares the unmasked action, so the down and up of extra fingers, which have their own
        // action codes, match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // A tap with no move leaves the layout untouched and reports nothing.
                if (!isMove) {
                    break;
                }
                normalizeScaledDragPosition(v);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                startDragCallBak(v, layoutParams);
                // Rescaling is scheduled only after the new position has been committed.
                if (v instanceof VirtualControllerElementNew) {
                    VirtualControllerElementNew element = (VirtualControllerElementNew) v;
                    if (element.virtualController != null) {
                        element.virtualController.scheduleApplyVirtualControlScale();
                    }
                }
                if (isInMoveCmdAndType(shortCmd, viewType)) {
                    notifyAllMoveUp(subLeft, subTop, v);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isMove = true;
                // Subtracting mDistanceX keeps the finger on the same point of the view that it
                // first grabbed.
                left = (int) (event.getRawX() - mDistanceX); // view相对于屏幕左上角
                top = (int) (event.getRawY() - mDistanceY);
                right = left + v.getWidth();
                bottom = top + v.getHeight();
                // 越界处理
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (right > mScreenWidth) {
                    right = mScreenWidth;
                    left = right - v.getWidth();
                }
                if (bottom > mScreenHeight) {
                    bottom = mScreenHeight;
                    top = bottom - v.getHeight();
                }

                subLeft = (left - v.getLeft());
                subTop = (top - v.getTop());

                if (isInMoveCmdAndType(shortCmd, viewType)) {
                    notifyAllMove(subLeft, subTop, v);
                }
                // Only the bounds change here; margins are written on up.
                v.layout(left, top, right, bottom);

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                isMove = false;
                // Read again on every down so the drag is clamped against the container's current
                // size.
                mScreenWidth = GamePadDataCenter.getInstance().getViewGroupWidth();
                mScreenHeight = GamePadDataCenter.getInstance().getViewGroupHeight();
                startLeft = v.getLeft();
                startTop = v.getTop();
                mDistanceX = event.getRawX() - v.getLeft(); // 相对于按钮最左边的X坐标
                mDistanceY = event.getRawY() - v.getTop(); // 相对于按钮最上边的Y坐标
                break;
            }
        }

        return true;
    }

    /**
     * Lets the virtual controller replace the dropped position based on the drag's start and end.
     * right and bottom are recomputed from the returned left and top so the view keeps its size.
     * Views that are not controller elements, or that have no controller, keep the clamped
     * position.
     */
    private void normalizeScaledDragPosition(View view) {
        if (!(view instanceof VirtualControllerElementNew)) {
            return;
        }
        VirtualControllerElementNew element = (VirtualControllerElementNew) view;
        if (element.virtualController == null) {
            return;
        }
        int[] position = element.virtualController.normalizeDragLayoutPosition(
                element, startLeft, startTop, left, top
        );
        left = position[0];
        top = position[1];
        right = left + view.getWidth();
        bottom = top + view.getHeight();
    }

    /**
     * True when cmd is one of the DIRECTIONARRAY values and the type is XYAB, or when the type is
     * the left analog stick, whatever cmd is.
     */
    private boolean isInMoveCmdAndType(int cmd, int type) {
        for (int direction : DIRECTIONARRAY) {
            if (cmd == direction && type == VirtualControllerConfigLoader.VIEW_TYPE_XYAB) {
                return true;
            }
        }
        if (type == VirtualControllerConfigLoader.VIEW_TYPE_LEFT_ANALOG_STICK) {
            return true;
        }

        return false;
    }

    public void updateMoveEvent(int jx, int jy) {
    }

    /**
     * Stores the offset in the ObserverMoveManger singleton before notifying, so observers read
     * the new values.
     */
    public void notifyAllMove(int jigntx, int jingty, View v) {
        ObserverMoveManger.getInsance().updateMoveDistanceInfo(jigntx, jingty);
        ObserverMoveManger.getInsance().notifyObserverAll();
    }

    /**
     * Same as notifyAllMove, but ends with the move-up notification.
     */
    public void notifyAllMoveUp(int jigntx, int jingty, View v) {
        ObserverMoveManger.getInsance().updateMoveDistanceInfo(jigntx, jingty);
        ObserverMoveManger.getInsance().notifyObserverAllMoveUp();
    }

    /**
     * Reports a position to the listener without moving the view.
     */
    public void updateViewPosition(View v, int x, int y) {
        if (mListener != null) {
            mListener.onDragged(v, x, y, id);
        }
    }
}
