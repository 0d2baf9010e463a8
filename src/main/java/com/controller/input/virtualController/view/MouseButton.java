/*
 * Draws an on-screen button that reports press, long press and release to registered
 * MouseButtonListener objects, and can be dragged when the element is allowed to move. A press can
 * come from the button's own touch events or from checkMovement, where a press sliding across
 * buttons hands its pressed state to this one. Both routes end in onClickCallback or
 * onReleaseCallback. A press starts a java.util.Timer that fires onLongClick after
 * timerLongClickTimeout unless a release cancels it first. Drawing picks the normal or highlight
 * background according to the flag set by setBgSelected.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.controller.input.virtualController.entity.VirtualEntityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MouseButton extends VirtualControllerElementNew {

    public interface MouseButtonListener {
        void onClick();

        void onLongClick();

        void onRelease();
    }

    /**
     * Each press, long press and release is delivered to these in the order they were added, and a
     * listener added twice is called twice.
     */
    private List<MouseButtonListener> listeners = new ArrayList<>();

    private String text = "";
    private String bgNId = null;
    private String bgHId = null;
    private String srcId = null;
    private VirtualControllerElementNew.OnEditClickListener mOnEditClickListener;
    /**
     * Delay in milliseconds between a press and onLongClick, so the finger must stay down for
     * three seconds.
     */
    private long timerLongClickTimeout = 3000;
    /**
     * A new Timer is created on each press because a cancelled Timer cannot schedule again;
     * onReleaseCallback cancels it.
     */
    private Timer timerLongClick = null;
    private TimerLongClickTimerTask longClickTimerTask = null;
    private final Paint paint = new Paint();
    private int cmd;
    /**
     * The button whose sliding press turned this one on. While it is set, only that same button
     * can turn this one off through checkMovement, and other sliding buttons are ignored.
     */
    private MouseButton movingButton = null;
    /**
     * Presses pass between buttons in checkMovement only when their layer values are equal.
     */
    private int layer;

    public void setEditListener(OnEditClickListener mOnEditClickListener) {
        this.mOnEditClickListener = mOnEditClickListener;
    }

    public MouseButton(VirtualControllerNew virtualController, int id, int layer, Context mContext, int fontSize) {
        super(virtualController, mContext, id);
        this.layer = layer;
        this.mContext = mContext;
        this.fontSize = fontSize;
    }

    boolean isPressed = false;

    /**
     * Uses strict comparisons, so a point exactly on an edge counts as outside. The point must be
     * in the same coordinates as getX and getY, which give the view's position in its parent.
     */
    boolean inRange(float _x, float _y) {
        return getX() < _x && (getX() + getWidth()) > _x && getY() < _y && (getY() + getHeight()) > _y;
    }

    /**
     * Returns true only when this button's pressed state changed. If another button already owns
     * the press, or the point is outside, the button is released only when the caller is the
     * owner; otherwise it copies the caller's pressed state. For example, when owner A slides out
     * of the bounds, this button is released, movingButton is cleared and onRelease fires.
     */
    public boolean checkMovement(float _x, float _y, MouseButton moving) {
        if (moving.layer != layer) {
            return false;
        }

        boolean oldState = isPressed();
        if (movingButton != null && moving != movingButton || !inRange(_x, _y)) {
            if (moving == movingButton) {
                setPressed(false);
            }
        } else {
            if (isPressed() != moving.isPressed()) {
                setPressed(moving.isPressed());
            }
        }
        if (oldState != isPressed()) {
            if (isPressed()) {
                movingButton = moving;
                onClickCallback();
            } else {
                movingButton = null;
                onReleaseCallback();
            }
            invalidate();
            return true;
        }
        return false;
    }

    private void checkMovementForAllButtons(float _x, float _y) {
        for (VirtualControllerElementNew e : virtualController.getElements()) {
            if (e != this) {
                if (e instanceof DigitalButtonNew) {
                    ((MouseButton) e).checkMovement(_x, _y, this);
                }
            }
        }

    }


    public void addDigitalButtonListener(MouseButtonListener _listener) {
        listeners.add(_listener);
    }

    @Override
    public void setText(String _text) {
        this.text = _text;
        invalidate();
    }


    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return this.cmd;
    }


    public void setIcon(String strIconNomal, String strIconHightLight, String strImageNomal) {
        this.bgNId = strIconNomal;
        this.bgHId = strIconHightLight;
        this.srcId = strImageNomal;
        invalidate();
    }

    @Override
    protected void onElementDraw(Canvas canvas, int alpha) {
        canvas.drawColor(Color.TRANSPARENT);
        // Larger values from maxLabelLineLength pick smaller text. Four or more passes 14 to
        // getPercent with the width, three passes 17, two passes 19, and anything lower passes 25.
        int maxLine = maxLabelLineLength(text);
        if (maxLine >= 4) {
            paint.setTextSize(getPercent(getWidth(), 14));
        } else if (maxLine >= 3) {
            paint.setTextSize(getPercent(getWidth(), 17));
        } else if (maxLine >= 2) {
            paint.setTextSize(getPercent(getWidth(), 19));
        } else {
            paint.setTextSize(getPercent(getWidth(), 25));
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(getDefaultStrokeWidth());
        paint.setColor(getDefaultColor());
        paint.setStyle(Paint.Style.FILL);

        Drawable nDrawable = resolveDrawable(bgNId);
        Drawable hDrawable = resolveDrawable(bgHId);
        Drawable iconSrc = resolveDrawable(srcId);

        // pickEditHighlightDrawable chooses between the normal and highlight backgrounds using
        // bShowHLBg. A null result falls through to the outlined rectangle in the else branch.
        Drawable drawable = pickEditHighlightDrawable(nDrawable, hDrawable, bShowHLBg);
        if (drawable != null) {
            drawable.setAlpha(alpha);
            drawable.setBounds(0, 0, getWidth(), this.getHeight());
            drawable.draw(canvas);

            // Text takes precedence, so the icon is drawn only when the text is null or empty.
            if (text != null && text.length() > 0) {
                paint.setAlpha(alpha);
                drawMultilineCenteredText(canvas, text, getPercent(getWidth(), 50),
                        getPercent(getHeight(), 63), paint);
            } else if (iconSrc != null) {
                //设置图片大小
                int dw = iconSrc.getIntrinsicWidth() / 2;
                // The icon keeps its intrinsic size and is centred: a 64x48 icon in a 200x100
                // button gets bounds 68,26 to 132,74.
                int dh = iconSrc.getIntrinsicHeight() / 2;
                iconSrc.setBounds(getWidth() / 2 - dw, this.getHeight() / 2 - dh, getWidth() / 2 + dw, this.getHeight() / 2 + dh);
                iconSrc.draw(canvas);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // The outline is inset by the stroke width on every side so the stroke stays inside
            // the view's bounds.
            canvas.drawRect(paint.getStrokeWidth(), paint.getStrokeWidth(),
                    getWidth() - paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth(), paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(getDefaultStrokeWidth() / 2);
            paint.setAlpha(alpha);
            drawMultilineCenteredText(canvas, text, getPercent(getWidth(), 50),
                    getPercent(getHeight(), 63), paint);
        }

    }


    /**
     * Fires onClick, then replaces any running long-press timer with a fresh one. onLongClick
     * therefore runs on the Timer's own background thread, not on the UI thread.
     */
    private void onClickCallback() {
        for (MouseButtonListener listener : listeners) {
            listener.onClick();
        }
        if (timerLongClick != null)
            timerLongClick.cancel();
        timerLongClick = new Timer();
        timerLongClick.schedule(longClickTimerTask = new TimerLongClickTimerTask(), timerLongClickTimeout);
    }

    private void onLongClickCallback() {
        for (MouseButtonListener listener : listeners) {
            listener.onLongClick();
        }
    }

    /**
     * Cancelling both the Timer and its task stops a pending onLongClick. If the timeout has
     * already passed, the long press has fired and only the release follows.
     */
    private void onReleaseCallback() {
        for (MouseButtonListener listener : listeners) {
            listener.onRelease();
        }
        if (timerLongClick != null)
            timerLongClick.cancel();
        if (longClickTimerTask != null)
            longClickTimerTask.cancel();
    }

    private class TimerLongClickTimerTask extends TimerTask {
        @Override
        public void run() {
            onLongClickCallback();
        }
    }



    /**
     * When true, onElementDraw uses the highlight background.
     */
    private boolean bShowHLBg=false;
    public void setBgSelected(boolean bHighLight){
        bShowHLBg = bHighLight;
        invalidate();
    }


    /**
     * Always consumes the event. Outside edit-handle mode, a down fires a press and an up, cancel
     * or pointer up fires a release. When the element may move, each phase is also forwarded to
     * mOnDragTouchListener, which repositions the view.
     */
    @Override
    public boolean onElementTouchEvent(MotionEvent event) {
        float x = this.getX();
        float eventX = event.getX();
        float y = this.getY();
        float eventY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Records the view's position at touch down so the up handler can tell a tap from
                // a drag.
                actionX = x;
                actionY = y;
                if (isAllowToMove()) {
                    mOnDragTouchListener.onTouch(this, event);
                }
                if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
                    onClickCallback();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // Counts as an edit tap only when the view moved less than 5 pixels on both axes
                // since the down: moving from 100 to 103 counts, but moving to 105 does not.
                if ((isAllowToMove() && (mOnEditClickListener != null)) && Math.abs(x - actionX) < 5 && Math.abs(y - actionY) < 5) {
                    mOnEditClickListener.onClick();
                }

                if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
                    onReleaseCallback();
                }

                // On up the drag listener commits the final position.
                if (isAllowToMove())
                    mOnDragTouchListener.onTouch(this, event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isAllowToMove()) {
                    mOnDragTouchListener.onTouch(this, event);
                }
                break;
            }
            default:

                break;
        }
        return true;
    }
}
