/*
 * Every touch goes through onElementTouchEvent. In drag mode (isAllowToMove) it is handed to the
 * drag listener and the stick reports nothing. In edit handle mode it is ignored. Otherwise
 * moveKnob turns the finger's place into knobX and knobY, tells the listeners, and onElementDraw
 * paints the knob from those two fields. onMove and onMoveUp move this view when another member of
 * its drag group is dragged.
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

/**
 * An analog stick: the knob follows the finger inside the stick's circle and every move reports the
 * position as x, y in -1..1 (right and up positive). A touch reports onClick, or onDoubleClick when
 * it comes within {@link #DOUBLE_CLICK_TIMEOUT} ms of the last one; the lift reports the centre
 * (0, 0) and then onRevoke, which undoes what the touch pressed.
 */
public class AnalogStickNew extends VirtualControllerElementNew implements OnMoveDistanceListener {
	/**
	 * The check is strictly less than, so touches 200 ms apart give onDoubleClick and touches 250
	 * ms apart give onClick.
	 */
	public static final long DOUBLE_CLICK_TIMEOUT = 250;
	/** The knob's size as a share of the stick's. */
	private static final float KNOB_RATIO = 0.4f;

	public interface AnalogStickListener {
		void onMovement(float x, float y);

		void onClick();

		void onDoubleClick();

		void onRevoke();
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<AnalogStickListener> listeners = new ArrayList<>();
	private OnEditClickListener mOnEditClickListener;

	private final String bgNId;
	private final String bgHId;
	private final String srcId;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The knob's place, in -1..1 of the radius on each axis (y down, as on screen). */
	private float knobX;
	private float knobY;
	/**
	 * Starts at 0, so the first touch is always a plain click.
	 */
	private long lastClickTime;
	/**
	 * The view's position at the press, compared on lift to tell an edit tap from a drag.
	 */
	private float actionX;
	private float actionY;

	public AnalogStickNew(VirtualControllerNew virtualController, Context context, int elementId,
						  String bgNId, String bgHId, String srcId, int fontSize) {
		super(virtualController, context, elementId);
		this.mContext = context;
		this.bgNId = bgNId;
		this.bgHId = bgHId;
		this.srcId = srcId;
		this.fontSize = fontSize;
	}

	public void addAnalogStickListener(AnalogStickListener listener) {
		listeners.add(listener);
	}

	public void setOnEditClickListener(OnEditClickListener listener) {
		mOnEditClickListener = listener;
	}

	@Override
	public void onMove(int x, int y) {
		// Only the view's bounds shift here. onMoveUp writes the final place into the margins so
		// it lasts.
		this.layout(this.getLeft() + x, this.getTop() + y, this.getRight() + x, this.getBottom() + y);
	}

	@Override
	public void onMoveUp(int x, int y) {
		// The cast requires MarginLayoutParams; other parameter types throw ClassCastException.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		layoutParams.setMargins(this.getLeft(), this.getTop(), 0, 0);
		this.setLayoutParams(layoutParams);
		mOnDragTouchListener.updateViewPosition(this, this.getLeft(), this.getTop());
	}

	private void moveKnob(float x, float y) {
		// The floor of 1 avoids a division by zero before layout. With width 200 the radius is
		// 100, and a touch at (150, 100) in a 200x200 view gives dx 0.5, dy 0.
		float radius = Math.max(1, getCorrectWidth() / 2f);
		float dx = (x - getWidth() / 2f) / radius;
		float dy = (y - getHeight() / 2f) / radius;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// Outside the circle the knob stays on its rim, in the finger's direction.
		if (length > 1) {
			// For example, dx 1.5 and dy 2 give length 2.5 and the rim point 0.6, 0.8.
			dx /= length;
			dy /= length;
		}
		knobX = dx;
		knobY = dy;
		// Y is negated so listeners get up as positive, while knobY stays screen-down for drawing.
		for (AnalogStickListener listener : listeners)
			listener.onMovement(knobX, -knobY);
		invalidate();
	}

	@Override
	public boolean onElementTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				actionX = getX();
				actionY = getY();
				setPressed(true);
				// Drag mode wins: there is no click and the knob stays put.
				if (isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					long now = System.currentTimeMillis();
					if (now - lastClickTime < DOUBLE_CLICK_TIMEOUT) {
						for (AnalogStickListener listener : listeners)
							listener.onDoubleClick();
					} else {
						for (AnalogStickListener listener : listeners)
							listener.onClick();
					}
					// Updated on double clicks too, so a third quick touch is also a double click.
					lastClickTime = now;
					// The knob jumps to the finger at once, so onMovement follows the click on the
					// same touch.
					moveKnob(event.getX(), event.getY());
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					moveKnob(event.getX(), event.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				setPressed(false);
				if (isAllowToMove()) {
					// An edit tap means the view moved less than LEAST_DISTANCE px on both axes.
					// It is checked before the drag listener sees the lift.
					if (mOnEditClickListener != null
							&& Math.abs(getX() - actionX) < LEAST_DISTANCE
							&& Math.abs(getY() - actionY) < LEAST_DISTANCE)
						mOnEditClickListener.onClick();
					mOnDragTouchListener.onTouch(this, event);
				} else if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					// Recentring through moveKnob reports the centre to the listeners before
					// onRevoke.
					moveKnob(getWidth() / 2f, getHeight() / 2f);
					for (AnalogStickListener listener : listeners)
						listener.onRevoke();
				}
				invalidate();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onElementDraw(Canvas canvas, int backgroundAlpha) {
		canvas.drawColor(Color.TRANSPARENT);
		// The stick is a square of getCorrectWidth centred in the view, whatever the view's
		// height.
		int size = getCorrectWidth();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		Drawable bg = pickEditHighlightDrawable(resolveDrawable(bgNId), resolveDrawable(bgHId), isPressed());
		if (bg != null) {
			bg.setAlpha(backgroundAlpha);
			bg.setBounds((int) (cx - size / 2f), (int) (cy - size / 2f), (int) (cx + size / 2f), (int) (cy + size / 2f));
			bg.draw(canvas);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getDefaultStrokeWidth());
			paint.setColor(getDefaultColor());
			paint.setAlpha(backgroundAlpha);
			// The fallback ring is inset by its stroke width so it is not clipped at the edge.
			canvas.drawCircle(cx, cy, size / 2f - paint.getStrokeWidth(), paint);
		}
		// With size 200 the knob radius is 40, and its centre moves at most 60 from the middle, so
		// at knobX 1 the knob touches the rim.
		float knobRadius = size * KNOB_RATIO / 2f;
		float kx = cx + knobX * (size / 2f - knobRadius);
		float ky = cy + knobY * (size / 2f - knobRadius);
		Drawable knob = resolveDrawable(srcId);
		if (knob != null) {
			knob.setAlpha(backgroundAlpha);
			knob.setBounds((int) (kx - knobRadius), (int) (ky - knobRadius), (int) (kx + knobRadius), (int) (ky + knobRadius));
			knob.draw(canvas);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isPressed() ? pressedColor : getDefaultColor());
			paint.setAlpha(backgroundAlpha);
			canvas.drawCircle(kx, ky, knobRadius, paint);
		}
	}
}
