/*
 * Draws a round button that, while its centre is held, opens a pie menu built from a list of
 * CombineKeyEntity items. Sliding the finger onto a slice selects that slice, and lifting the
 * finger passes the slice index to the round-menu-up listener. onSizeChanged derives the radius,
 * inner radius, centre and arc rectangles, and onElementDraw, drawPanItem and caculateArea all
 * read them, as do setList's slice angle and currentSelectIndex. When isAllowToMove() is true,
 * touches go to the drag listener, and onMove/onMoveUp shift the view and save its margins. Press,
 * release and a 3-second long press are reported to the registered DigitalButtonListener objects.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.controller.input.virtualController.entity.CombineKeyEntity;
import com.controller.input.virtualController.entity.VirtualEntityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoundMenuButton extends
		VirtualControllerElementNew implements OnMoveDistanceListener {
	/**
	 * 最小的滑动距离
	 */
	public static final int LEAST_DISTANCE = 5;

	private static final String TAG = "RoundMenuButton";

	private Paint mPaintArc;
	/**
	 * Degrees per slice, set by setList; caculateArea divides by it and drawPanItem steps by it.
	 */
	private float mItemAnge;// 每一项的角度
	private float mRadius;// 半径
	private RectF rectFPan;
	private RectF rectFStr;
	private Paint mPaintItemStr;
	private float mTextSize = 20;
	private Paint mPaintCicle;

	/**
	 * Zero-based index of the slice under the finger, or -1 when no slice is selected; drawPanItem
	 * paints that slice blue.
	 */
	private int currentSelectIndex = -1;// 当前选中的

	/**
	 * One text path per slice, rebuilt by drawPanItem on each frame in which the pie is drawn.
	 */
	private ArrayList<Path> mArcPaths;
	private float centerX, centerY;// 中心点
	private float innerRadius;// 连接内圈的圆半径
	// 是否按在中心按钮上
	private boolean isPressCenterView;

	private OnEditClickListener mOnEditClickListener;

	/**
	 * A null argument keeps the current list. An empty list leaves the previous slice angle in
	 * place.
	 */
	public void setList(List<CombineKeyEntity> mList) {
		if (mList != null) {
			this.mList = mList;
		}
		if (this.mList.size() != 0) {
			// This is integer division, so 7 items give 51 degrees each, and drawPanItem gives the
			// last slice the remaining 54.
			mItemAnge = 360 / this.mList.size();
		}
	}

	public void setIcon(String bgNId, String bgHId, String srcId) {
		this.bgNId = bgNId;
		this.bgHId = bgHId;
		this.srcId = srcId;
		this.invalidate();
	}

	@Override
	public void onMove(int x, int y) {
		// Shifts the view by the drag delta for immediate feedback; only onMoveUp makes the
		// position last.
		this.layout(this.getLeft() + x, this.getTop() + y, this.getRight() + x,
				this.getBottom() + y);
	}

	@Override
	public void onMoveUp(int x, int y) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this
				.getLayoutParams();
		// Writes the final position into the margins so the next layout pass keeps it, then
		// reports it to the drag listener.
		layoutParams.setMargins(this.getLeft() + x, this.getTop() + y, 0, 0);
		this.setLayoutParams(layoutParams);
		mOnDragTouchListener.updateViewPosition(this, this.getLeft() + x,
				this.getTop() + y);
	}

	private DigitalButtonNew.OnRoundMenuUplistener mOnRoundMenuUplistener;

	public void setOnRoundMenuUplistener(
			DigitalButtonNew.OnRoundMenuUplistener mOnRoundMenuUplistener) {
		this.mOnRoundMenuUplistener = mOnRoundMenuUplistener;
	}

	// layer 按键在第几层，只有同一实现才能互相覆盖
	private int layer;

	boolean inRange(float x, float y) {
		// Compares against getX/getY, so x and y must be in the parent's coordinates; points
		// exactly on an edge count as outside.
		return getX() < x && getX() + this.getWidth() > x && getY() < y &&
				getY() + this.getHeight() > y;
	}

	// 判定按键移动，更改按键触发和释放
	public boolean checkMovement(float x, float y,
								 RoundMenuButton movingButton) {
		// Buttons on another layer never react. The result is true only when this button's pressed
		// state changed: a press stores the moving button as owner and fires click callbacks, and
		// a release clears the owner and fires release callbacks.
		if (movingButton.layer != this.layer)
			return false;

		boolean oldState = this.isPressed();
		// Only a button that is free, or owned by this same moving button, follows it. Inside its
		// bounds it copies the mover's pressed state, and outside it is released if the mover owns
		// it.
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
				this.onClickCallback();
			} else { //松开
				this.movingButton = null;
				this.onReleaseCallback();
			}
			this.invalidate();
			return true;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Math.min(w, h) / 2 is integer division before the 0.9 factor. A 200x150 view gives a
		// radius of 67.5, an inner radius of 22.5, text arcs at about 48.2 and a text size of
		// 13.5.
		mRadius = Math.min(w, h) / 2 * 0.9f;
		innerRadius = mRadius / 3;
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// The rectangles are centred on the origin because onElementDraw translates the canvas to
		// the view centre before drawing.
		rectFPan = new RectF(-mRadius, -mRadius, mRadius, mRadius);
		// 文字所在的圆弧在盘子半径的5/7处
		rectFStr = new RectF(-mRadius / 7 * 5, -mRadius / 7 * 5, mRadius / 7 * 5,
				mRadius / 7 * 5);
		mTextSize = mRadius / 5;
		mPaintItemStr.setTextSize(mTextSize);
	}

	private Paint textPaint;

	/**
	 * Uses this button as the mover for every other RoundMenuButton of the same controller,
	 * passing a point in parent coordinates.
	 */
	private void checkMovementForAllButtons(float x, float y) {
		for (VirtualControllerElementNew vcen : this.virtualController.getElements()) {
			if (vcen == this)
				continue;
			if (vcen instanceof RoundMenuButton) {
				RoundMenuButton button = (RoundMenuButton) vcen;
				button.checkMovement(x, y, this);

			}
		}
	}

	public RoundMenuButton(VirtualControllerNew virtualController, int id,
						   int layer_, Context mContext, int fontSize, String text) {
		// init runs in the constructor, so the paints exist before onSizeChanged sets the item
		// text size.
		super(virtualController, mContext, id);
		this.layer = layer_;
		this.mContext = mContext;
		this.fontSize = fontSize;
		this.text = text;
		init();
	}

	private List<CombineKeyEntity> mList = new ArrayList<>();

	/**
	 *  defaultAlpha 定义 默认透明
	 *  bShowHLBg 定义 按下显示一下高亮
	 */
	// 默认透明度
	private int defaultAlpha = 255;
	/**
	 * Resource ids for the normal background, the highlighted background and the centre icon;
	 * resolveDrawable turns them into drawables at draw time.
	 */
	private String bgNId = null;
	private String bgHId = null;
	private String srcId = null;
	private boolean bShowHLBg = false;

	private final Paint paint = new Paint();


	private void init() {

		// 0.45 * 255 is 114.75, and the cast gives 114. Every slice is drawn with this alpha.
		defaultAlpha = (int) (0.45 * 255);

		mPaintArc = new Paint();
		mPaintArc.setColor(Color.BLACK);
		mPaintArc.setAlpha(defaultAlpha);
		mPaintArc.setStyle(Paint.Style.FILL);

		mPaintItemStr = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintItemStr.setColor(Color.WHITE);
		mPaintItemStr.setStrokeWidth(3f);
		mPaintItemStr.setTextAlign(Paint.Align.CENTER);

		mArcPaths = new ArrayList<>();

		mPaintCicle = new Paint();

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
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
	public String getText() {
		return this.text;
	}

	@Override
	protected void onElementDraw(Canvas canvas, int dispA) {
		canvas.drawColor(Color.TRANSPARENT);
		// Moves the origin to the view centre; the pie rectangles and the inner-circle bounds are
		// all given relative to it.
		canvas.translate(getWidth() / 2, getHeight() / 2);
		if (text != null) {
			// Longer labels get a smaller size: four or more characters use 14, three use 17, two
			// use 19, and anything else uses 25, each passed to getPercent with half the width.
			if (text.length() >= 4) {
				textPaint.setTextSize(getPercent(getWidth() / 2, 14));
			} else if (text.length() >= 3) {
				textPaint.setTextSize(getPercent(getWidth() / 2, 17));
			} else if (text.length() >= 2) {
				textPaint.setTextSize(getPercent(getWidth() / 2, 19));
			} else {
			textPaint.setTextSize(getPercent(getWidth() / 2, 25));
			}
		} else{
			textPaint.setTextSize(getPercent(getWidth() / 2, 25));
		}
		// If the center is held and the list is empty, the pie is skipped and only the inner
		// circle is drawn that frame.
		if (isPressCenterView && mList.size() != 0){
			drawPanItem(canvas);
			drawText(canvas);
		}
		drawInnerCircle(canvas, dispA); // 绘制中心图标

	}

	/**
	 * 绘制中心按钮的背景和文字
	 * @param canvas
	 * @param dispA
	 */
	private void drawInnerCircle(Canvas canvas, int dispA) {
		// Each id is resolved again on every draw, so a setIcon change takes effect on the next
		// invalidate.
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
			//背景边界
			drawableBg.setBounds(-this.getWidth()/4,-this.getHeight()/4,this.getWidth()/4,this.getHeight()/4);
			drawableBg.draw(canvas);
			// 若设置了文字则优先显示文字
			if (text != null && text.length() > 0) {
				textPaint.setAlpha(dispA);
				drawMultilineCenteredText(canvas, this.text, 0 , 0,
						textPaint);
			} else if (drawableSrc != null) {

				//图标 显示在中心位置
				int intrinsicWidth = drawableSrc.getIntrinsicWidth() / 2;
				int intrinsicHeight = drawableSrc.getIntrinsicHeight() / 2;
				drawableSrc.setBounds(-intrinsicWidth,
						-intrinsicHeight,
						intrinsicWidth,
						intrinsicHeight
				);
				drawableSrc.draw(canvas);

			}
		} else {
			// With no background drawable, a stroked outline is drawn around the whole view, inset
			// by the stroke width, and the label is drawn at the centre.
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(-this.getWidth() / 2.0f + paint.getStrokeWidth(),
					-this.getHeight() / 2.0f + paint.getStrokeWidth(),
					this.getWidth() / 2.0f - paint.getStrokeWidth(),
					this.getHeight() / 2.0f - paint.getStrokeWidth(), paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(getDefaultStrokeWidth() / 2);
			paint.setAlpha(dispA);
			drawMultilineCenteredText(canvas, this.text,
					0, 0, paint);
		}
	}

	// step3:绘制每个item的文字
	private void drawText(Canvas canvas) {
		// Relies on drawPanItem having refilled mArcPaths in the same frame, so it must run after
		// that method. Items with an empty name are skipped.
		for (int i = 0; i < this.mList.size(); i++) {
			Path path = mArcPaths.get(i);
			if (!TextUtils.isEmpty(mList.get(i).name))
				canvas.drawTextOnPath(mList.get(i).name, path, 0, 0,
						mPaintItemStr);
		}
	}

	// step1:绘制整个盘子的item
	private void drawPanItem(Canvas canvas) {
		// Slices start at 0 degrees and advance clockwise on screen, matching the angles
		// caculateArea returns.
		float beginAngle = 0;
		float currentAngle;
		mArcPaths.clear();
		for (int i = 1; i <= mList.size(); i++) {
			// i is one-based here, so the slice whose zero-based index equals currentSelectIndex
			// is painted blue.
			if (currentSelectIndex + 1 == i) {
				mPaintArc.setColor(Color.BLUE);
			} else {
				mPaintArc.setColor(Color.BLACK);
			}
			// setColor replaces the alpha with the colour's own, so the translucency has to be
			// applied again afterwards.
			mPaintArc.setAlpha(defaultAlpha);
			Path path = new Path();
			if (i == mList.size()) {
				currentAngle = 360 - (mList.size() - 1) * mItemAnge;
			} else {
				currentAngle = mItemAnge;
			}
			path.addArc(rectFStr, beginAngle, currentAngle);// 初始化每个需要绘制文字的path
			mArcPaths.add(path);
			// useCenter is true, so each slice is filled as a wedge back to the centre rather than
			// as a bare arc.
			canvas.drawArc(rectFPan, beginAngle, currentAngle, true, mPaintArc);//绘制每个item的背景
			beginAngle += mItemAnge;
		}
	}

	/**
	 * Callback for an "on-click" event. Calls onClick() for every
	 * listener attached to the button and starts the long-click timer.
	 */
	private void onClickCallback() {
		for (DigitalButtonNew.DigitalButtonListener listener : this.listeners)
			listener.onClick();

		// Any earlier timer is cancelled first, so only the latest press can lead to a long click.
		// Timer tasks run on the timer's own thread, not the UI thread.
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

		// Cancelling on release keeps onLongClick from firing when the press ends within
		// timerLongClickTimeout.
		if (this.timerLongClick != null)
			this.timerLongClick.cancel();

		if (this.longClickTimerTask != null)
			this.longClickTimerTask.cancel();
	}

	/**
	 * View position at touch-down; on release it is compared with the current position to tell a
	 * tap from a drag.
	 */
	private float actionX;
	private float actionY;

	private float downx;
	private float downY;

	/**
	 * The button whose slide pressed this one, or null when this button is not held by a slide.
	 */
	private RoundMenuButton movingButton = null;

	private class TimerLongClickTimerTask extends TimerTask {
		public TimerLongClickTimerTask() {
		}

		@Override
		public void run() {
			onLongClickCallback();
		}
	};

	private Timer timerLongClick = null;
	private TimerLongClickTimerTask longClickTimerTask = null;
	/**
	 * Long-click delay in milliseconds.
	 */
	private long timerLongClickTimeout = 3000;

	@Override
	public boolean onElementTouchEvent(MotionEvent event) {
		float beforeX = getX() + event.getX();
		float beforeY = getY() + event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:

				this.actionX = this.getX();
				this.actionY = this.getY();

				downx = event.getRawX();
				downY = event.getRawY();
				movingButton = null;

				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				}

				this.setPressed(true);
				// Outside edit-handle mode, only a touch within innerRadius of the centre counts.
				// With an inner radius of 22.5, a touch 30 px from the centre returns false, so
				// this view does not take the gesture.
				if (!VirtualEntityManager.getInstance().isInEditHandleMode()) {
					// This is the distance from the view center in local coordinates, using
					// centerX, centerY and innerRadius from onSizeChanged. The click callback
					// fires only when the touch falls inside the inner circle.
					double distance = Math.sqrt(Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2));
					if (distance <= innerRadius) {
						isPressCenterView = true;
						this.onClickCallback();
					} else {
						this.setPressed(false);
						return false;
					}
				}

				this.bShowHLBg = true;
				this.invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// 处理拖动的逻辑。
				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				} else {
					double distance = Math.sqrt(Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2));
					if (distance <= innerRadius) {
						return true;
					}


					currentSelectIndex = caculateArea(event.getX(), event.getY());
					this.bShowHLBg = true;
					this.invalidate();
				}


				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:

				// Edit clicks fire only if the view moved less than LEAST_DISTANCE pixels on both
				// axes since touch-down.
				if (this.isAllowToMove() && mOnEditClickListener != null
						&& Math.abs(this.getX() - actionX) < RoundMenuButton.LEAST_DISTANCE
						&& Math.abs(this.getY() - actionY) < RoundMenuButton.LEAST_DISTANCE)
					mOnEditClickListener.onClick();
				this.setPressed(false);
				// The highlight stays only while the element is edit-selected.
				this.bShowHLBg = isEditSelected();

				if (!VirtualEntityManager.getInstance().isInEditHandleMode())
					this.onReleaseCallback();
				if (this.isAllowToMove()) {
					mOnDragTouchListener.onTouch(this, event);
				}
				//松开后
				if (!isAllowToMove()) {
					isPressCenterView = false;

					mPaintCicle.setColor(Color.BLACK);
					mPaintCicle.setAlpha(defaultAlpha);//透明度
					invalidate();

					if(currentSelectIndex != -1) {//在区域内

						mOnRoundMenuUplistener.onTouchUp(currentSelectIndex);

					}

				}
				// Cleared on every release so the next gesture starts with no selection.
				currentSelectIndex = -1;
				return true;
			default:
				return true;
		}


	}


	@Override
	protected void clearTransientHighlight() {
		bShowHLBg = false;
	}

	/**
	 * 根据x y相对当前对象的位置，判断相对应的区域
	 *
	 * @param x
	 * @param y
	 * @return 按顺时针顺序返回0，1,2,...
	 */
	public int caculateArea(float x, float y) {
		int area = -1;
		// atan2 gives a value in (-π, π], and screen y grows downward. A point straight above the
		// centre gives -π/2, then 90, then 270; with 4 items of 90 degrees that is slice 3.
		double tan = Math.atan2( y - centerY, x - centerX);
		int angle = (int) (Math.abs(tan) * 180 / Math.PI);

		if (tan < 0) {//水平方向小于180的
			angle = 360 - angle;
		}

		// With an empty list, the clamp below against -1 always returns -1, the no-selection
		// value.
		area = (int) (angle / mItemAnge);

		// The slices' angles are whole degrees, so the last one reaches 360: with 7 items an angle
		// from 357 gives 7, which is the last slice (6).
		return Math.min(area, mList.size() - 1);
	}

}
