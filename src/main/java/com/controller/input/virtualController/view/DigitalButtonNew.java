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

/**
 * A pad key. A press calls onClick, a press held for 3 s onLongClick and the lift onRelease. A finger
 * sliding off the key presses the keys of the same layer it crosses. In press mode
 * ({@link #MODE_PRESS}) with a press-move action, sliding instead drives that stick (2 left, 3
 * right) by the finger's offset from the press point.
 */
public class DigitalButtonNew extends VirtualControllerElementNew implements OnMoveDistanceListener {
	/**
	 * 最小的滑动距离
	 */
	public static final int LEAST_DISTANCE = 5;

	@Override
	public void onMove(int x, int y) {
		this.layout(this.getLeft() + x, this.getTop() + y, this.getRight() + x,
				this.getBottom() + y);
	}

	/**
	 * The group's views already stand at their new place (onMove moved them step by step), so the
	 * place is kept in the margins and reported.
	 */
	@Override
	public void onMoveUp(int x, int y) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		layoutParams.setMargins(this.getLeft(), this.getTop(), 0, 0);
		this.setLayoutParams(layoutParams);
		mOnDragTouchListener.updateViewPosition(this, this.getLeft(), this.getTop());
	}

	private OnEditClickListener mOnEditClickListener;

	// layer 按键在第几层，只有同一层才能互相覆盖
	private int layer;

	private int pressMode = MODE_DEFAULT;
	private int pressMoveAction;

	public DigitalButtonNew(VirtualControllerNew virtualController, int id, int layer_,
							Context mContext, int fontSize) {
		super(virtualController, mContext, id);
		this.layer = layer_;
		this.mContext = mContext;
		this.fontSize = fontSize;
	}

	boolean inRange(float x, float y) {
		return getX() < x && getX() + this.getWidth() > x && getY() < y &&
				getY() + this.getHeight() > y;
	}

	// 判定按键移动，更改按键触发和释放
	public boolean checkMovement(float x, float y, DigitalButtonNew movingButton) {
		if (movingButton.layer != this.layer)
			return false;

		boolean oldState = this.isPressed();
		if (this.movingButton == null || movingButton == this.movingButton) {
			if (!this.inRange(x, y)) {
				if (movingButton == this.movingButton)
					this.setPressed(false);
			} else {
				if (this.isPressed() != movingButton.isPressed())
					this.setPressed(movingButton.isPressed());
			}
		} else {
			if (movingButton == this.movingButton)
				this.setPressed(false);
		}
		if (oldState != this.isPressed()) {
			if (this.isPressed()) {
				this.movingButton = movingButton;
				onClickCallback();
			} else {
				this.movingButton = null;
				onReleaseCallback();
			}
			this.bShowHLBg = this.isPressed();
			this.invalidate();
			return true;
		}
		return false;
	}

	private void checkMovementForAllButtons(float x, float y) {
		for (VirtualControllerElementNew vcen : this.virtualController.getElements()) {
			if (vcen == this)
				continue;
			if (vcen instanceof DigitalButtonNew) {
				((DigitalButtonNew) vcen).checkMovement(x, y, this);
			}
		}
	}

	// 回调事件，便于外部获取点击等事件
	private List<DigitalButtonListener> listeners = new ArrayList<DigitalButtonListener>();

	public void addDigitalButtonListener(DigitalButtonListener listener) {
		listeners.add(listener);
	}

	public void setEditListener(OnEditClickListener l) {
		mOnEditClickListener = l;
	}

	public void setPressMode(int pressMode) {
		this.pressMode = pressMode;
	}

	public void setPressMoveAction(int pressMoveAction) {
		this.pressMoveAction = pressMoveAction;
	}

	private boolean drivesStick() {
		return pressMode == MODE_PRESS && pressMoveAction != 0;
	}

	// 按键上显示的文字
	private String text = "";

	@Override
	public void setText(String text) {
		this.text = text;
		this.invalidate();
	}

	public String getText() {
		return this.text;
	}

	public String getDesc() {
		return this.desc;
	}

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

	@Override
	protected void onElementDraw(Canvas canvas, int dispA) {
		canvas.drawColor(Color.TRANSPARENT);
		int len = maxLabelLineLength(text);
		//自适应文字大小
		if (len >= 4) {
			this.paint.setTextSize(getPercent(this.getWidth(), 14));
		} else if (len >= 3) {
			this.paint.setTextSize(getPercent(this.getWidth(), 17));
		} else if (len >= 2) {
			this.paint.setTextSize(getPercent(this.getWidth(), 19));
		} else
			this.paint.setTextSize(getPercent(this.getWidth(), 25));
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setStrokeWidth(getDefaultStrokeWidth());
		this.paint.setColor(getDefaultColor());
		this.paint.setStyle(Paint.Style.FILL);

		Drawable drawableBg = this.pickEditHighlightDrawable(resolveDrawable(bgNId), resolveDrawable(bgHId), bShowHLBg);
		Drawable drawableSrc = resolveDrawable(srcId);
		if (drawableBg != null) {
			drawableBg.setAlpha(dispA);
			drawableBg.setBounds(0, 0, this.getWidth(), this.getHeight());
			drawableBg.draw(canvas);
			// 若设置了文字则优先显示文字
			if (text != null && text.length() > 0) {
				paint.setAlpha(dispA);
				drawMultilineCenteredText(canvas, this.text, this.getWidth() / 2.0f, this.getHeight() / 2.0f, paint);
			} else if (drawableSrc != null) {
				int intrinsicWidth = drawableSrc.getIntrinsicWidth() / 2;
				int intrinsicHeight = drawableSrc.getIntrinsicHeight() / 2;
				drawableSrc.setBounds(getWidth() / 2 - intrinsicWidth, getHeight() / 2 - intrinsicHeight,
						getWidth() / 2 + intrinsicWidth, getHeight() / 2 + intrinsicHeight);
				drawableSrc.setAlpha(dispA);
				drawableSrc.draw(canvas);
			}
		} else {
			this.paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(this.paint.getStrokeWidth(), this.paint.getStrokeWidth(),
					this.getWidth() - this.paint.getStrokeWidth(),
					this.getHeight() - this.paint.getStrokeWidth(), this.paint);

			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.paint.setStrokeWidth(getDefaultStrokeWidth() / 2);
			this.paint.setAlpha(dispA);
			drawMultilineCenteredText(canvas, this.text, getPercent(this.getWidth(), 50),
					getPercent(this.getHeight(), 63), this.paint);
		}
	}

	/**
	 * Calls onClick() for every listener and starts the long-click timer.
	 */
	private void onClickCallback() {
		for (DigitalButtonListener listener : this.listeners)
			listener.onClick();
		if (this.timerLongClick != null)
			this.timerLongClick.cancel();
		this.timerLongClick = new Timer();
		this.longClickTimerTask = new TimerLongClickTimerTask();
		this.timerLongClick.schedule(longClickTimerTask, timerLongClickTimeout);
	}

	private void onLongClickCallback() {
		for (DigitalButtonListener listener : this.listeners)
			listener.onLongClick();
	}

	private void onReleaseCallback() {
		for (DigitalButtonListener listener : this.listeners)
			listener.onRelease();

		if (this.timerLongClick != null)
			this.timerLongClick.cancel();

		if (this.longClickTimerTask != null)
			this.longClickTimerTask.cancel();
	}

	private void onMovementCallback(float x, float y) {
		for (DigitalButtonListener listener : this.listeners)
			listener.onMovement(pressMoveAction, x, y);
	}

	/** The offset from the press point in key widths, each axis within -1..1, y up. */
	private float toStickAxis(float delta) {
		float size = Math.max(1, getWidth());
		return Math.max(-1f, Math.min(1f, delta / size));
	}

	private float actionX;
	private float actionY;
	private float pressX;
	private float pressY;
	private boolean movedStick;

	private DigitalButtonNew movingButton = null;

	private boolean bShowHLBg = false;

	private class TimerLongClickTimerTask extends TimerTask {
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
	private long timerLongClickTimeout = 3000;

	@Override
	public boolean onElementTouchEvent(MotionEvent event) {
		// The touch point in the parent's coordinates, the frame inRange compares against.
		float beforeX = getX() + event.getX();
		float beforeY = getY() + event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.actionX = this.getX();
				this.actionY = this.getY();
				this.pressX = event.getX();
				this.pressY = event.getY();
				this.movedStick = false;
				movingButton = null;

				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				}

				this.setPressed(true);
				if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					this.onClickCallback();
				}
				this.bShowHLBg = true;
				this.invalidate();
				return true;

			case MotionEvent.ACTION_MOVE:
				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else if (drivesStick()) {
					movedStick = true;
					onMovementCallback(toStickAxis(event.getX() - pressX), -toStickAxis(event.getY() - pressY));
				} else {
					checkMovementForAllButtons(beforeX, beforeY);
				}
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				// An edit tap: the key moved less than LEAST_DISTANCE px on both axes since the press.
				if (this.isAllowToMove() && mOnEditClickListener != null
						&& Math.abs(this.getX() - actionX) < DigitalButtonNew.LEAST_DISTANCE
						&& Math.abs(this.getY() - actionY) < DigitalButtonNew.LEAST_DISTANCE)
					mOnEditClickListener.onClick();

				this.setPressed(false);
				if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					if (movedStick) {
						onMovementCallback(0, 0);
					}
					this.onReleaseCallback();
				}

				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else if (!drivesStick()) {
					// The keys this one pressed while sliding see an unpressed slider and let go too.
					checkMovementForAllButtons(beforeX, beforeY);
				}
				this.bShowHLBg = isEditSelected();
				this.invalidate();
				return true;

			default:
				return true;
		}
	}

	/**
	 * Interface that must be implemented in order to receive updates on button state changes.
	 */
	public interface DigitalButtonListener {
		void onClick();

		/**
		 * Called after 3 s, if the button is still pressed.
		 */
		void onLongClick();

		void onRelease();

		/**
		 * The press-move of a key in press mode: stick id (2 left, 3 right) and the axis values.
		 */
		void onMovement(int id, float x, float y);
	}

	/** The round menu's release on one of its slices (0 first, clockwise). */
	public interface OnRoundMenuUplistener {
		void onTouchUp(int index);
	}
}
