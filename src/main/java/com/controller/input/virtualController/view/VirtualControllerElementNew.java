/*
 * Abstract base view for one on-screen controller control, which subclasses fill in by drawing in
 * onElementDraw and handling touches in onElementTouchEvent. In Active controller mode,
 * onTouchEvent passes touches to the subclass, except that the right analog stick background
 * forwards its events to every right-stick element, which follows the finger. In other modes, a
 * drag moves or resizes the view by rewriting its RelativeLayout margins and size, and shows or
 * hides the matching stick foreground. Size editing records a 100-percent base size and rescales
 * around the current center, while the global scale uses scaleX/scaleY and translation so that
 * layout sizes stay untouched.
 */
package com.controller.input.virtualController.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.controller.data.GamePadDataCenter;
import com.controller.gamepad.R;
import com.controller.input.virtualController.entity.NetIconCache;
import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.manager.ResourceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link VirtualControllerElementNew} represents a {@link View} element on
 * the {@link VirtualControllerNew} overlay view.<br/>
 * <br/>
 * This can be a button, joystick, or any other interactive widget that is part
 * of the Virtual Controller's screen content. It is used by the
 * {@link VirtualControllerNew} class to create and manage the content and
 * behaviour of the Virtual Controller overlay.
 * 
 */
public abstract class VirtualControllerElementNew extends View {

	protected static boolean _PRINT_DEBUG_INFORMATION = true;

	private static final String TAG = "VirtualControllerElemen";

	/**
	 * Element identifiers matched against elementId; in this class only EID_RS, EID_LS and the two
	 * analog stick background IDs change behaviour, and the values have gaps (19–20, 36–45).
	 */
	public static final int EID_DPAD = 1;
	public static final int EID_LT = 2;
	public static final int EID_RT = 3;
	public static final int EID_LB = 4;
	public static final int EID_RB = 5;
	public static final int EID_A = 6; // A
	public static final int EID_B = 7; // B
	public static final int EID_X = 8; // X
	public static final int EID_Y = 9; // Y
	public static final int EID_BACK = 10; // back
	public static final int EID_START = 11; // start
	public static final int EID_LS = 12; // left stick
	public static final int EID_RS = 13; // right stick
	public static final int EID_LSB = 14; // left stick button
	public static final int EID_RSB = 15; // right stick button
	public static final int EID_HELP = 16; // help
	public static final int EID_ANALOG_STICK_BG_RIGHT = 17; // right analog
															// stick background
	public static final int EID_ANALOG_STICK_BG_LEFT = 18; // left analog stick
															// background

	// NUM
	public static final int EID_NUM_1 = 21;
	public static final int EID_NUM_2 = 22;
	public static final int EID_NUM_3 = 23;
	public static final int EID_NUM_4 = 24;
	public static final int EID_NUM_5 = 25;
	public static final int EID_NUM_6 = 26;

	public static final int EID_MOUSE_LEFT = 27;
	public static final int EID_SPACE = 28;
	public static final int EID_MOUSE_RIGHT = 29;
	public static final int EID_ESC = 30;
	public static final int EID_KEYBOARD_W = 31;
	public static final int EID_KEYBOARD_A = 32;
	public static final int EID_KEYBOARD_D = 33;
	public static final int EID_KEYBOARD_S = 34;
	public static final int EID_SWITCHMOUSEMODE = 35;
	public static final int EID_KEYBOARD_Q = 46;
	public static final int EID_KEYBOARD_E = 47;
	public static final int EID_KEYBOARD_R = 48;
	public static final int EID_KEYBOARD_F = 49;
	public static final int EID_KEYBOARD_B = 50;
	public static final int EID_KEYBOARD_ENTER = 51;

	public static final int MODE_DEFAULT = 1;
	public static final int MODE_PRESS = 2;

	/**
	 * resizeElement uses four times this value, 20 pixels, as the smallest width and height.
	 */
	public static final int LEAST_DISTANCE = 5;

	public static final int[] drawables = { R.drawable.controller_joystick_bg_right_uia,
			R.drawable.button_bg,
			R.drawable.button_hl_bg,
			R.drawable.controller_down_highlight_uia,
			R.drawable.controller_down_uia,
			R.drawable.controller_joystick_bg_left_uia,
			R.drawable.controller_joystick_bg_right_uia,
			R.drawable.controller_joystick_bg_uia,
			R.drawable.controller_joystick_bg_uib,
			R.drawable.controller_joystick_fg_left_uia,
			R.drawable.controller_joystick_fg_right_uia,

			R.drawable.controller_joystick_fg_uib,
			R.drawable.controller_l1_highlight_uia,
			R.drawable.controller_l1_uia,
			R.drawable.controller_l2_highlight_uia,
			R.drawable.controller_l2_uia,
			R.drawable.controller_left_gameid_7,
			R.drawable.controller_left_highlight_uia,
			R.drawable.controller_left_uia,
			R.drawable.controller_r1_highlight_uia,
			R.drawable.controller_r1_uia,

			R.drawable.controller_r2_highlight_uia,
			R.drawable.controller_r2_uia,
			R.drawable.controller_right_gameid_7,
			R.drawable.controller_right_highlight_uia,
			R.drawable.controller_right_uia,
			R.drawable.controller_select_highlight_uia,
			R.drawable.controller_select_uia,
			R.drawable.controller_start_highlight_uia,
			R.drawable.controller_start_uia,
			R.drawable.controller_up_highlight_uia,

			R.drawable.controller_up_uia,
			R.drawable.left,
			R.drawable.mouse,
			R.drawable.right,
			R.drawable.wheel_hl,
			R.drawable.wheel };

	public String desc = "";

	public float actionX;
	public float actionY;
	public int id;

	/**
	 * The data center gives a 0–100 percent, which is scaled to a 0–255 alpha for onElementDraw;
	 * for example 60 becomes 60*255/100 = 153, multiplying first so the integer division loses
	 * less.
	 */
	private int viewAlpah = (GamePadDataCenter.getInstance().getVirtualAlpah() * 255 / 100);

	/**
	 * Move and Resize are set by a touch-down or the configuration dialog and choose what
	 * ACTION_MOVE does; any mode other than Normal also draws the filled configuration box.
	 */
	private enum Mode {
		Normal, Resize, Move
	}

	/**
	 * The paint used for drawing
	 */
	private final Paint paint = new Paint();

	/** The normal color that is used */
	private int normalColor = 0xFFFFFFFF;
	/** The pressed color that is used */
	protected int pressedColor = 0xF00000FF;

	/** The normal configuration color */
	private int configNormalColor = 0xF0FF0000;
	/** The configuration color used while moving or resizing */
	private int configSelectedColor = 0xF000FF00;

	/** The element ID of this item */
	protected final int elementId;

	public String defaultHId = "button_hl_bg";
	public String defaultNId = "button_bg";

	/**
	 * View-local touch-down point, used as the start of the drag offset in moveElement and
	 * resizeElement.
	 */
	float position_pressed_x = 0;
	float position_pressed_y = 0;
	/**
	 * View size at touch-down; resizeElement adds the drag offset to it.
	 */
	protected int startSize_x;
	protected int startSize_y;
	/**
	 * Written only through setConfigSize; hasConfigSize is true when both values are zero or more.
	 */
	private int configWidth;
	private int configHeight;
	private boolean hasConfigSize;
	/**
	 * Size at 100 percent, the base that applyEditSizePercent scales from; each value is kept at
	 * least 1 so it never produces a zero size.
	 */
	private int editOriginWidth;
	private int editOriginHeight;
	private boolean hasEditOrigin;

	/** The current Mode of this element */
	private Mode currentMode = Mode.Normal;

	protected VirtualControllerNew virtualController;

	protected int fontSize;
	protected Context mContext;

	protected VirtualControllerElementNew(VirtualControllerNew virtualController, Context context,
			int elementId) {
		super(context);

		this.virtualController = virtualController;
		this.elementId = elementId;
	}

	public OnDragTouchListener mOnDragTouchListener;

	public void setOnDragTouchListener(OnDragTouchListener listener) {
		mOnDragTouchListener = listener;
	}

	/**
	 * Movement is allowed only when a drag listener is set and the entity manager is in
	 * edit-handle mode.
	 */
	public boolean isAllowToMove() {
		if (mOnDragTouchListener == null || !VirtualEntityManager.getInstance().isInEditHandleMode())
			return false;

		return true;
	}

	/**
	 * Replaces the alpha passed to onElementDraw on the next draw, without the percent-to-255
	 * conversion used at construction.
	 */
	public void setAlpah(int value) {
		viewAlpah = value;
		invalidate();
	}

	private boolean mEditSelected;

	/**
	 * Deselecting always clears the subclass's transient highlight first, and the view is redrawn
	 * even when the flag does not change, so that cleared highlight disappears.
	 */
	public void setEditSelected(boolean selected) {
		if (!selected)
			clearTransientHighlight();
		if (mEditSelected == selected) {
			invalidate();
			return;
		}

		mEditSelected = selected;
		invalidate();
	}

	public boolean isEditSelected() {
		return mEditSelected;
	}

	/**
	 * Reset at the start of every onDraw; true means the subclass already showed its own highlight
	 * drawable for edit selection, so the circular overlay is skipped.
	 */
	protected boolean drewEditHighlightDrawable;

	/**
	 * Returns the highlight drawable when the element is pressed or edit-selected and one exists,
	 * otherwise the normal one. A null highlight during selection leaves the flag false, so onDraw
	 * adds the blue circle instead.
	 */
	protected Drawable pickEditHighlightDrawable(Drawable normal, Drawable highlight,
			boolean highlighted) {
		if ((highlighted || isEditSelected()) && highlight != null) {
			if (isEditSelected())
				drewEditHighlightDrawable = true;
			return highlight;
		}
		return normal;
	}

	public void setConfigSize(int width, int height) {
		this.configWidth = width;
		this.configHeight = height;
		this.hasConfigSize = width >= 0 && height >= 0;
	}

	/**
	 * Prefers explicit positive layout sizes; MATCH_PARENT or WRAP_CONTENT are negative, so the
	 * measured size is used for them, and nothing is stored when there are no layout params.
	 */
	public void captureConfigSizeFromVisual() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params == null)
			return;

		int currentWidth = params.width > 0 ? params.width : getWidth();
		int currentHeight = params.height > 0 ? params.height : getHeight();
		setConfigSize(currentWidth, currentHeight);
	}

	/**
	 * Works back from the current size to the 100-percent size; for example a width of 150 at 150
	 * percent gives 150*100/150 = 100.
	 */
	public void captureEditOrigin(int sizePercent) {
		sizePercent = VirtualLayoutEntity.clampSizePercent(sizePercent);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		int width = 0;
		int height = 0;
		if (params != null) {
			width = params.width > 0 ? params.width : getWidth();
			height = params.height > 0 ? params.height : getHeight();
		}
		// Before layout, getWidth can also be 0; the Math.max(1, …) below keeps the origin at
		// least 1 pixel.
		if (width <= 0)
			width = getWidth();
		if (height <= 0)
			height = getHeight();

		// A zero percent cannot be scaled back, so only record the current size once
		if (sizePercent == 0) {
			if (!hasEditOrigin) {
				editOriginWidth = Math.max(1, width);
				editOriginHeight = Math.max(1, height);
				hasEditOrigin = true;
			}
			return;
		}

		// Integer division truncates: width 101 at 33 percent gives 10100/33 = 306.
		editOriginWidth = Math.max(1, width * 100 / sizePercent);
		editOriginHeight = Math.max(1, height * 100 / sizePercent);
		hasEditOrigin = true;
	}

	public void setEditOrigin(int baseWidth, int baseHeight) {
		this.editOriginWidth = Math.max(1, baseWidth);
		this.editOriginHeight = Math.max(1, baseHeight);
		this.hasEditOrigin = true;
	}

	public int getEditOriginWidth() {
		return editOriginWidth;
	}

	public int getEditOriginHeight() {
		return editOriginHeight;
	}

	/**
	 * Scales the 100-percent size by the clamped percent, keeps the element's center fixed, then
	 * pushes it back inside the view group bounds, and returns the percent actually used. Example:
	 * origin 100 wide, percent 150, left 200 and width 100 give center 250, new width 150 and new
	 * left 175; with a group width of 300, 175+150 exceeds it, so left becomes 150.
	 */
	public int applyEditSizePercent(int sizePercent) {
		// With no origin yet, the current size is taken as the 100-percent size.
		if (!hasEditOrigin)
			captureEditOrigin(100);

		sizePercent = VirtualLayoutEntity.clampSizePercent(sizePercent);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Without layout params nothing is resized, but the clamped percent is still returned.
		if (params == null)
			return sizePercent;

		int currentWidth = params.width > 0 ? params.width : getWidth();
		int currentHeight = params.height > 0 ? params.height : getHeight();
		int currentLeft = params.leftMargin;
		int currentTop = params.topMargin;
		// An unmeasured view falls back to the origin size so the center calculation still has a
		// width.
		if (currentWidth <= 0)
			currentWidth = editOriginWidth;
		if (currentHeight <= 0)
			currentHeight = editOriginHeight;

		int newWidth = Math.max(1, editOriginWidth * sizePercent / 100);
		int newHeight = Math.max(1, editOriginHeight * sizePercent / 100);
		int centerX = currentLeft + currentWidth / 2;
		int centerY = currentTop + currentHeight / 2;
		int newLeft = centerX - newWidth / 2;
		int newTop = centerY - newHeight / 2;

		int maxWidth = GamePadDataCenter.getInstance().getViewGroupWidth();
		int maxHeight = GamePadDataCenter.getInstance().getViewGroupHeight();
		// A non-positive bound means the group size is unknown, so that axis is not clamped; an
		// element larger than the group is pinned to 0.
		if (maxWidth > 0) {
			if (newLeft < 0)
				newLeft = 0;
			if (newLeft + newWidth > maxWidth)
				newLeft = Math.max(0, maxWidth - newWidth);
		}
		if (maxHeight > 0) {
			if (newTop < 0)
				newTop = 0;
			if (newTop + newHeight > maxHeight)
				newTop = Math.max(0, maxHeight - newHeight);
		}

		params.width = newWidth;
		params.height = newHeight;
		params.leftMargin = newLeft;
		params.topMargin = newTop;
		setLayoutParams(params);
		// Keeps the config size in step with the new layout size.
		setConfigSize(newWidth, newHeight);
		requestLayout();
		invalidate();
		return sizePercent;
	}

	/**
	 * Anchoring at the element's own center makes both translations zero, so it grows in place.
	 */
	public void applyGlobalControlScale() {
		applyGlobalControlScale(getUnscaledCenterX(), getUnscaledCenterY());
	}

	/**
	 * Scales visually around the view center, then translates so that the distance from the anchor
	 * grows by the same factor. Example: scale 1.5, center 400, anchor 200 gives a translation of
	 * (400-200)*0.5 = 100, so the drawn center lands at 500 = 200 + 1.5*200.
	 */
	public void applyGlobalControlScale(float anchorX, float anchorY) {
		float scale = GamePadDataCenter.getInstance().getVirtualControlScaleRatio();

		int width = getWidth();
		int height = getHeight();
		// Before layout the view has no size, so the layout params give the pivot instead.
		if (width <= 0 || height <= 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			if (params != null) {
				if (width <= 0)
					width = params.width;
				if (height <= 0)
					height = params.height;
			}
		}
		if (width > 0)
			setPivotX(width / 2f);
		if (height > 0)
			setPivotY(height / 2f);
		setScaleX(scale);
		setScaleY(scale);

		float currentCenterX = getUnscaledCenterX();
		float currentCenterY = getUnscaledCenterY();
		float scaleDelta = scale - 1f;
		setTranslationX((currentCenterX - anchorX) * scaleDelta);
		setTranslationY((currentCenterY - anchorY) * scaleDelta);
	}

	/**
	 * Reads the center from the layout margins, which scale and translation do not change, and
	 * falls back to the laid-out bounds when the width is not explicit.
	 */
	public float getUnscaledCenterX() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params != null && params.width > 0)
			return params.leftMargin + params.width / 2f;
		return getLeft() + getWidth() / 2f;
	}

	public float getUnscaledCenterY() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params != null && params.height > 0)
			return params.topMargin + params.height / 2f;
		return getTop() + getHeight() / 2f;
	}

	/**
	 * A size change moves the center, so the pivot is reset and the global scale is applied again,
	 * through the controller when there is one.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0)
			setPivotX(w / 2f);
		if (h > 0)
			setPivotY(h / 2f);
		if (virtualController != null)
			virtualController.scheduleApplyVirtualControlScale();
		else
			applyGlobalControlScale();
	}

	/**
	 * Should be called to trigger the draw event
	 */
	public void setDesc(String description) {
		desc = description;
		invalidate();
	}

	/**
	 * Adds the drag offset (both points in view-local pixels) to the current position; negatives
	 * clamp to 0 with no right or bottom limit, and the right and bottom margins are cleared so
	 * that only left and top place the view.
	 */
	protected void moveElement(int startX, int startY, int x, int y) {
		int toX = (int) getX() + x - startX;
		int toY = (int) getY() + y - startY;

		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();

		layout.leftMargin = toX <= 0 ? 0 : toX;
		layout.topMargin = toY <= 0 ? 0 : toY;

		layout.rightMargin = 0;
		layout.bottomMargin = 0;
		requestLayout();
	}

	/**
	 * Used by the right stick background in Active mode: on a down, the view's top-left is placed
	 * at the raw screen point; down, move and up are then handled by this view's own onTouchEvent,
	 * and an up hides it again.
	 */
	protected void moveElementByXY(MotionEvent e, int x, int y) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();

			layout.leftMargin = x <= 0 ? 0 : x;
			layout.topMargin = y <= 0 ? 0 : y;

			layout.rightMargin = 0;
			layout.bottomMargin = 0;
			requestLayout();
		}

		if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
				|| e.getActionMasked() == MotionEvent.ACTION_MOVE
				|| e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				|| e.getActionMasked() == MotionEvent.ACTION_UP) {
			this.onTouchEvent(e);
			if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
					|| e.getActionMasked() == MotionEvent.ACTION_UP) {
				this.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * New size is the touch-down size plus the drag offset, with a floor of 20 pixels on each
	 * side.
	 */
	protected void resizeElement(int startX, int startY, int x, int y) {
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
		int toHeight = y + (this.startSize_y - startY);
		int toWidth = x + (this.startSize_x - startX);

		layout.height = (toHeight <= LEAST_DISTANCE * 4 ? LEAST_DISTANCE * 4 : toHeight);
		layout.width = (toWidth <= LEAST_DISTANCE * 4 ? LEAST_DISTANCE * 4 : toWidth);

		requestLayout();
	}

	/**
	 * Order matters: the flag is cleared, the subclass draws (which may set the flag), and only
	 * then is the overlay chosen, so the overlay reflects this frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		drewEditHighlightDrawable = false;

		// Draw the canvas with the given alpha value
		this.onElementDraw(canvas, viewAlpah);

		if (mEditSelected && !drewEditHighlightDrawable)
			drawCircleEditHighlight(canvas);

		// If we are configuring, we also draw a box representing the size
		if (currentMode != Mode.Normal) {
			// The box is filled and inset by the stroke width on every side.
			paint.setColor(configSelectedColor);
			paint.setStrokeWidth(getDefaultStrokeWidth());
			paint.setStyle(Paint.Style.FILL);

			canvas.drawRect(paint.getStrokeWidth(), paint.getStrokeWidth(), getWidth()
					- paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth(), paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Stroke is 6 percent of the smaller side, at least 3; for 100x80 it is 4.8, and the inset of
	 * 3.4 keeps the whole stroke inside the view. A translucent fill is drawn first, then an
	 * opaque outline in the same blue. The shared paint keeps anti-aliasing on afterwards.
	 */
	private void drawCircleEditHighlight(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0)
			return;

		float stroke = Math.max(3f, Math.min(width, height) * 0.06f);
		float inset = stroke / 2f + 1f;
		RectF displayRect = new RectF(inset, inset, width - inset, height - inset);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x4D3B82F6);
		canvas.drawOval(displayRect, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFF3B82F6);
		canvas.drawOval(displayRect, paint);
	}

	protected void actionEnableMove() {
		currentMode = Mode.Move;
	}

	protected void actionEnableResize() {
		currentMode = Mode.Resize;
	}

	protected void actionCancel() {
		currentMode = Mode.Normal;
		invalidate();
	}

	protected int getDefaultColor() {
		if (virtualController.getControllerMode() == VirtualControllerNew.ControllerMode.Configuration)
			return configNormalColor;
		else
			return normalColor;
	}

	/**
	 * 0.4 percent of the display height, truncated; a 1080-pixel height gives 4.
	 */
	protected int getDefaultStrokeWidth() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		return (int) (metrics.heightPixels * 0.004f);
	}

	/**
	 * Item 0 selects Move, 1 selects Resize, and any other index cancels; an exception while
	 * building or showing the dialog is printed and swallowed.
	 */
	protected void showConfigurationDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			builder.setTitle("Configuration");
			builder.setItems(new CharSequence[] { "Move", "Resize", "Cancel" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								actionEnableMove();
								break;
							case 1:
								actionEnableResize();
								break;
							default:
								actionCancel();
							}
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static RectF calcViewScreenLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
		return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1]
				+ view.getHeight());
	}

	/**
	 * In Active mode the right stick background consumes every event and forwards it with raw
	 * screen coordinates to each EID_RS element; other elements reject pointer down/up and pass
	 * everything else to onElementTouchEvent. In any other mode a touch-down enters Move mode and
	 * shows the matching stick foreground; up or cancel resets the mode and hides it again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In active mode touches are passed on to the element
		if (virtualController.getControllerMode() == VirtualControllerNew.ControllerMode.Active) {
			if (elementId == EID_ANALOG_STICK_BG_RIGHT) {
				float x = event.getRawX();
				float y = event.getRawY();

				for (VirtualControllerElementNew vcen : virtualController.getElements()) {
					if (vcen.elementId == EID_RS && this.elementId == EID_ANALOG_STICK_BG_RIGHT) {
						event.getX(event.getActionIndex());
						vcen.moveElementByXY(event, ((int) x), ((int) y));
					}
				}
				return true;
			} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				return false;
			} else {
				return this.onElementTouchEvent(event);
			}
		}
		// end if active controller

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			position_pressed_x = event.getX();
			position_pressed_y = event.getY();
			this.startSize_x = this.getWidth();
			this.startSize_y = this.getHeight();
			actionEnableMove();

			if (this.elementId == EID_ANALOG_STICK_BG_RIGHT) {
				for (VirtualControllerElementNew vcen : virtualController.getElements()) {
					if (vcen.elementId == EID_RS) {
						vcen.setVisibility(View.VISIBLE);
					}
				}

			}
			if (this.elementId == EID_ANALOG_STICK_BG_LEFT) {
				for (VirtualControllerElementNew vcen : virtualController.getElements()) {
					if (vcen.elementId == EID_LS) {
						vcen.setVisibility(View.VISIBLE);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			actionCancel();
			if (this.elementId == EID_ANALOG_STICK_BG_RIGHT) {
				for (VirtualControllerElementNew vcen : virtualController.getElements()) {
					if (vcen.elementId == EID_RS) {
						vcen.setVisibility(View.GONE);
					}
				}

			}
			if (this.elementId == EID_ANALOG_STICK_BG_LEFT) {
				for (VirtualControllerElementNew vcen : virtualController.getElements()) {
					if (vcen.elementId == EID_LS) {
						vcen.setVisibility(View.GONE);
					}
				}

			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// In Normal mode a move does nothing, but the event is still consumed.
			switch (currentMode) {
			case Move:
				moveElement((int) position_pressed_x, (int) position_pressed_y, (int) event.getX(),
						(int) event.getY());
				break;
			case Resize:
				resizeElement((int) position_pressed_x, (int) position_pressed_y,
						(int) event.getX(), (int) event.getY());
				break;
			}
			return true;
		}

		return true;
	}

	/**
	 * Can be called to any element to set their colors.
	 * 
	 * @param defaultC
	 *            The default color that is used in normal state
	 * @param pressedC
	 *            The pressed color that is used when pressing
	 */
	public void setColors(int defaultC, int pressedC) {
		normalColor = defaultC;
		pressedColor = pressedC;

		invalidate();
	}

	/**
	 * Can be called to any element to set their text.
	 * 
	 * @param text
	 *            The text that shall be set
	 */
	public void setText(String text) {
		// Do nothing, only for elements that have text
	}

	/**
	 * Should return the current correct width according to the current
	 * orientation setting e.g. if we only use a simple square for a button but
	 * the resize of that button is wider than the actual height, take the
	 * height instead as we use it for the result body size.
	 * 
	 * @return The correct size depending on the orientation.
	 */
	protected final int getCorrectWidth() {
		return (getWidth() > getHeight() ? getHeight() : getWidth());
	}

	/**
	 * Literal backslash-n sequences count as line breaks; returns the length of the longest line,
	 * for example "AB\\nCDE" gives 3. A trailing newline adds an empty last line of length 0.
	 */
	protected static int maxLabelLineLength(String text) {
		if (text == null || text.length() == 0)
			return 0;
		text = text.replace("\\n", "\n");
		int max = 0;
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				max = Math.max(max, text.length() - start);
				break;
			}
			max = Math.max(max, end - start);
			start = end + 1;
		}
		return max;
	}

	protected static void drawMultilineCenteredText(Canvas canvas, String text, float centerX,
			float centerY, Paint paint) {
		if (text == null || text.length() == 0)
			return;

		text = text.replace("\\n", "\n");
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		float baselineOffset = (fm.bottom + fm.top) / 2.0f;
		float lineHeight = (fm.bottom - fm.top);
		// Falls back to the text size when the font metrics give no height.
		if (lineHeight <= 0)
			lineHeight = paint.getTextSize();
		// The -1 limit keeps trailing empty lines, matching how maxLabelLineLength counts them.
		String[] lines = text.split("\n", -1);
		float startY = centerY - lineHeight * (lines.length - 1) / 2.0f;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], centerX, startY + i * lineHeight - baselineOffset, paint);
		}
	}

	public interface OnEditClickListener {

		void onClick();
	}

	/**
	 * Serialises only left, top, width and height; width and height may be negative constants such
	 * as MATCH_PARENT.
	 */
	public JSONObject getConfiguration() throws JSONException {

		JSONObject layoutConfigObject = new JSONObject();
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.getLayoutParams();

		layoutConfigObject.put("LEFT", rlp.leftMargin);
		layoutConfigObject.put("TOP", rlp.topMargin);
		layoutConfigObject.put("WIDTH", rlp.width);
		layoutConfigObject.put("HEIGHT", rlp.height);

		return layoutConfigObject;
	}

	/**
	 * getInt throws JSONException when any of the four keys is missing; the right and bottom
	 * margins are left unchanged.
	 */
	public void loadConfiguration(JSONObject layoutConfigObject) throws JSONException {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.getLayoutParams();

		rlp.leftMargin = layoutConfigObject.getInt("LEFT");
		rlp.topMargin = layoutConfigObject.getInt("TOP");
		rlp.width = layoutConfigObject.getInt("WIDTH");
		rlp.height = layoutConfigObject.getInt("HEIGHT");

		this.requestLayout();
	}

	protected boolean isFromNetWork(String path) {
		return NetIconCache.isNetworkUrl(path);
	}

	/**
	 * Null or empty names give null; network URLs go through NetIconCache with this view passed
	 * along, and local names go through ResourceManager, where any exception becomes null.
	 */
	protected Drawable resolveDrawable(String resource) {
		if (resource == null || resource.length() == 0)
			return null;
		if (isFromNetWork(resource)) {
			return NetIconCache.getDrawable(getContext(), resource, this);
		}
		try {
			return ResourceManager.getDrawable(resource);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hook that does nothing here; setEditSelected calls it whenever the element is deselected.
	 */
	protected void clearTransientHighlight() {

	}

	/**
	 * Returns value percent of reference, for example 25 of 200 gives 50.
	 */
	protected final float getPercent(float value, float reference) {
		return value / 100f * reference;
	}

	/**
	 * Receives Active-mode events other than pointer down/up; its result becomes onTouchEvent's
	 * result.
	 */
	public abstract boolean onElementTouchEvent(MotionEvent event);

	/**
	 * backgroundAlpha is the element's current 0–255 alpha.
	 */
	protected abstract void onElementDraw(Canvas canvas, int backgroundAlpha);
}
