/*
 * Draws a rectangular on-screen button with a background, a label or an icon, and reports press,
 * release and a 3-second long press to DigitalButtonListener objects. When the view cannot be
 * moved, each finger move is passed to every other ScrollButton through checkMovement. That lets a
 * slide press and release sibling buttons on the same layer in turn, with movingButton recording
 * which slider holds each one. When isAllowToMove() is true, touches go to the drag listener, and
 * onMove/onMoveUp shift the view and store its margins.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.controller.input.virtualController.entity.VirtualEntityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollButton extends
		VirtualControllerElementNew implements OnMoveDistanceListener {
	/**
	 * 最小的滑动距离
	 */
	public static final int LEAST_DISTANCE = 5;
	@Override public void onMove(int x, int y) {
		// Shifts the view by the drag delta for immediate feedback; onMoveUp is what makes the
		// position last.
		this.layout(this.getLeft() + x, this.getTop() + y, this.getRight() + x,
				this.getBottom() + y);
	}

	@Override
	public void onMoveUp(int x, int y) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		// Writes the final position into the margins so later layout passes keep it, then reports
		// it to the drag listener.
		layoutParams.setMargins(this.getLeft() + x,this.getTop() + y, 0, 0);
		this.setLayoutParams(layoutParams);
		mOnDragTouchListener.updateViewPosition(this,this.getLeft() + x,this.getTop() + y);
	}

	private OnEditClickListener mOnEditClickListener;

	// layer 按键在第几层，只有同一实现才能互相覆盖

	private int layer;


	boolean inRange(float x, float y){
		// x and y must be in parent coordinates; points exactly on an edge count as outside.
		return getX() < x && getX() + this.getWidth() > x && getY() < y &&
				getY() + this.getHeight() > y;
	}

	// 判定按键移动，更改按键触发和释放
	public boolean checkMovement(float x, float y, ScrollButton movingButton)
	{
		// Buttons on another layer never react. The result is true only when this button's pressed
		// state changed, and a change fires click or release callbacks and updates the owner.
		if (movingButton.layer != this.layer)
			return false;

		boolean oldState = this.isPressed();
		// A free button, or one owned by this mover, is released when the point leaves its bounds
		// if the mover owns it. A button owned by a different mover keeps its state.
		if (this.movingButton == null || movingButton == this.movingButton) {
			if (!this.inRange(x, y)) {
				if (movingButton == this.movingButton)
					this.setPressed(false);
			} else {
				// Inside the bounds, the button copies the slider's state, so a released slider
				// also releases the buttons it captured.
				if (this.isPressed() != movingButton.isPressed()
						&& (movingButton.isPressed() || movingButton == this.movingButton))
					this.setPressed(movingButton.isPressed());
			}
		} else {
			if (movingButton == this.movingButton)
				this.setPressed(false);
		}
		// If a pressed slider enters button B, B becomes pressed, records the slider as owner and
		// fires onClick. When the slider leaves, or is released over B, B releases and fires
		// onRelease.
		if (oldState != this.isPressed()) {
			if (this.isPressed()){
				this.movingButton = movingButton;
			onClickCallback();
			} else {
				this.movingButton = null;
			onReleaseCallback();
			}
			this.invalidate();
			return true;
		}
		return false;
	}

	private void checkMovementForAllButtons(float x, float y) {
		// Gives each sibling ScrollButton this button as the mover, with a point in parent
		// coordinates.
		for (VirtualControllerElementNew vcen : this.virtualController.getElements()) {
			if (vcen == this)
				continue;
			if (vcen instanceof ScrollButton) {
				ScrollButton button = (ScrollButton) vcen;
				button.checkMovement(x, y, this);

			}
		}
	}

	public ScrollButton(VirtualControllerNew virtualController, int id, int layer_,
						 Context mContext, int fontSize) {
		// Unlike RoundMenuButton this class keeps a single shared paint, so no init step is
		// needed.
		super(virtualController,mContext,id);
		this.layer = layer_;
		this.mContext = mContext;
		this.fontSize = fontSize;
	}

	// 回调事件，便于外部获取点击等事件
	private List<DigitalButtonNew.DigitalButtonListener> listeners = new ArrayList<DigitalButtonNew.DigitalButtonListener>();

	/**
	 * Adds a listener to the button
	 *
	 * @param listener The listener to be added
	 */
	public void addDigitalButtonListener(DigitalButtonNew.DigitalButtonListener listener) {
		listeners.add(listener);
	}

	public void setEditListener(OnEditClickListener l) {
		mOnEditClickListener = l;
	}

	// 按键上显示的文字
	private String text = "";
	@Override
	public void setText(String text) {
		// invalidate makes the new label appear on the next draw.
		this.text = text;
		this.invalidate();
	}
	public String getText() {
		return this.text;
	}

	/**
	 * Resource ids for the normal background, the highlighted background and the icon, resolved on
	 * each draw.
	 */
	private String bgNId = null;
	private String bgHId = null;
	private String srcId = null;
	public void setIcon(String bgNId, String bgHId, String srcId) {
		this.bgNId = bgNId;
		this.bgHId = bgHId;
		this.srcId = srcId;
		this.invalidate();
	}

	private final Paint paint = new Paint();

	@Override protected void onElementDraw(Canvas canvas, int dispA) {
		canvas.drawColor(Color.TRANSPARENT);
		// The label size depends on its longest line, measured against the full width: four or
		// more characters use 14, three use 17, two use 19, and anything else uses 25.
		int len = maxLabelLineLength(text);
		//自适应文字大小
		if (len >= 4) {
			this.paint.setTextSize(getPercent(this.getWidth(), 14));
		} else if (len >= 3) {
			this.paint.setTextSize(getPercent(this.getWidth(),17));
		} else if (len >= 2) {
			this.paint.setTextSize(getPercent(this.getWidth(), 19));
		} else
			this.paint.setTextSize(getPercent(this.getWidth(), 25));
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setStrokeWidth(getDefaultStrokeWidth());
		this.paint.setColor(getDefaultColor());
		this.paint.setStyle(Paint.Style.FILL);

		Drawable drawableBgN = resolveDrawable(bgNId);
		Drawable drawableBgH = resolveDrawable(bgHId);
		Drawable drawableSrc = resolveDrawable(srcId);
		Drawable drawableBg = this
				.pickEditHighlightDrawable(
						drawableBgN,
						drawableBgH,
						bShowHLBg);
		if (drawableBg != null) {
			drawableBg.setAlpha(dispA);
			// The canvas is not translated here, so the background covers the whole view from its
			// top-left corner.
			drawableBg.setBounds(0, 0, this.getWidth(), this.getHeight());
			drawableBg.draw(canvas);
			// 若设置了文字则优先显示文字
			if (text != null && text.length() > 0) {
				paint.setAlpha(dispA);
				drawMultilineCenteredText(canvas, this.text, this.getWidth()
						/ 2.0f, this.getHeight() / 2.0f, paint);

			} else if (drawableSrc != null) {
				// The icon is centred at its intrinsic size: a 48x48 icon in a 200x100 view gets
				// bounds 76, 26, 124, 74.
				int intrinsicWidth = drawableSrc.getIntrinsicWidth() / 2;
				int intrinsicHeight = drawableSrc.getIntrinsicHeight() / 2;
				drawableSrc.setBounds(getWidth() / 2 - intrinsicWidth,
						getHeight() / 2 - intrinsicHeight,
						getWidth() / 2 + intrinsicWidth,
						getHeight() / 2 + intrinsicHeight
						);
				drawableSrc.draw(canvas);
			}
		} else {
			// With no background drawable, an outline inset by the stroke width is drawn, and the
			// label is placed at 50% of the width and 63% of the height via getPercent.
			this.paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(this.paint.getStrokeWidth(), this.paint.getStrokeWidth(),
					this.getWidth() - this.paint.getStrokeWidth(),
					this.getHeight() - this.paint.getStrokeWidth(), this.paint);

			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.paint.setStrokeWidth(getDefaultStrokeWidth() / 2);
			this.paint.setAlpha(dispA);
			drawMultilineCenteredText(canvas, this.text, getPercent(this.getWidth(),50),
					getPercent(this.getHeight(),63), this.paint);
		}
	}

	/**
	 * Callback for an "on-click" event. Calls onClick() for every
	 * listener attached to the button and starts the long-click timer.
	 */
	private void onClickCallback() {
		for (DigitalButtonNew.DigitalButtonListener listener : this.listeners)
			listener.onClick();
		// Restarting the timer on each press means only the latest press can lead to onLongClick,
		// which runs on the timer's thread.
		if (this.timerLongClick != null)
			this.timerLongClick.cancel();
		this.timerLongClick = new Timer();
		this.longClickTimerTask = new TimerLongClickTimerTask();
		this.timerLongClick.schedule(longClickTimerTask, timerLongClickTimeout);
	}

	/**
	 * Callback for an "on-longclick" event. Calls onLongClick() for every
	 * listener attached to the button.
	 */
	private void onLongClickCallback() {
		for (DigitalButtonNew.DigitalButtonListener listener : this.listeners)
			listener.onLongClick();
	}

	/**
	 * Callback for an "on-release" event. Calls onRelease() for every listener
	 * attached to the button.
	 */
	private void onReleaseCallback() {
		for (DigitalButtonNew.DigitalButtonListener listener : this.listeners)
			listener.onRelease();

		// Cancelling here keeps a short press from firing onLongClick.
		if (this.timerLongClick != null)
			this.timerLongClick.cancel();

		if (this.longClickTimerTask != null)
			this.longClickTimerTask.cancel();
	}

	/**
	 * View position at touch-down, used on release to tell an edit tap from a drag.
	 */
	private float actionX;
	private float actionY;

	/**
	 * The slider that pressed this button through checkMovement, or null if none holds it.
	 */
	private ScrollButton movingButton = null;
	boolean isPressed = false ;

	private boolean bShowHLBg = false;
	private class TimerLongClickTimerTask extends TimerTask {
		public TimerLongClickTimerTask() {
		}

		@Override
		public void run() {
			onLongClickCallback();
		}
	}

	@Override
	protected void clearTransientHighlight() {
		bShowHLBg = false;
	}

	private Timer timerLongClick = null;
	private TimerLongClickTimerTask longClickTimerTask = null;
	/**
	 * Long-click delay in milliseconds.
	 */
	private long timerLongClickTimeout = 3000;

	@Override
	public boolean onElementTouchEvent(MotionEvent event) {

		// Touch point in the parent's coordinates, the space that inRange checks siblings against.
		float beforeX = getX() + event.getX();
		float beforeY = getY() + event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:

				this.actionX = this.getX();
				this.actionY = this.getY();

				movingButton = null;

				if (this.isAllowToMove()){
					mOnDragTouchListener.onTouch(this, event);
			}

				this.setPressed(true);
				// In edit-handle mode the press is shown, but no click callbacks or long-click
				// timer start.
				if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					this.onClickCallback();
				}
			// invalidate only schedules a redraw, so the highlight flag set on the next line is
			// still seen when drawing happens.
			this.invalidate();
				this.bShowHLBg = true;
				return true;

			case MotionEvent.ACTION_MOVE:
				// 处理拖动的逻辑。
				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else checkMovementForAllButtons(beforeX, beforeY);

				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:

				// Edit clicks fire only if the view moved less than LEAST_DISTANCE pixels on both
				// axes since touch-down.
				if (this.isAllowToMove() && mOnEditClickListener != null
						&& Math.abs(this.getX() - actionX) < ScrollButton.LEAST_DISTANCE
						&& Math.abs(this.getY() - actionY) < ScrollButton.LEAST_DISTANCE)
					mOnEditClickListener.onClick();

				// This must come before the sibling check below, so buttons this slider captured
				// copy the released state and fire their own release.
				this.setPressed(false);
				if (!VirtualEntityManager.getInstance().isInEditHandleMode())
					this.onReleaseCallback();

				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				}
				checkMovementForAllButtons(beforeX, beforeY);
				this.invalidate();
				// Keeps the highlight only while the element is edit-selected.
				this.bShowHLBg = isEditSelected();

				return true;

			default:
				return true;
		}
	}

	/**
	 * Interface that must be implemented in order to receive updates on
	 * button state changes.
	 */
	public interface DigitalButtonListener {
		/**
		 * Called whenever the button is clicked.
		 */
		void onClick();

		/**
		 * Called after a specified timeout, if the button is pressed.
		 */
		void onLongClick();

		/**
		 * Called whenever the button is released.
		 */
		void onRelease();
	}

}
