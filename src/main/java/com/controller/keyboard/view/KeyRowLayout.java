/*
 * Horizontal LinearLayout that sizes one row of KeyView children according to the keyboard type.
 * In the normal path onMeasure sets each key's width from generalKeyWidth, which divides the row
 * into 13 slots for letter boards and 9 for symbol and number boards, then pads the row to centre
 * it unless function keys were counted, and lets LinearLayout measure and place children. For
 * letter boards whose row holds a FUNC_SPACE key or a run of FUNC_NULL_KEY placeholders, onMeasure
 * instead splits the row into left, centre and right clusters and sets mSideGridLayout, which
 * onLayout reads to place children itself. measureSideGrid and layoutSideGrid repeat the same
 * search so they agree on the split.
 */
package com.controller.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.controller.gamepad.R;
import com.controller.keyboard.engine.KeyBoardType;
import com.controller.keyboard.engine.KeyEntity;
import com.controller.keyboard.engine.KeyType;
import com.controller.manager.ResourceManager;

final class KeyRowLayout extends LinearLayout {
	/**
	 * setMaxColumn switches to the narrow spacing drawable when the column count is 10 or more.
	 */
	private static final int NARROW_SPACE_KEY_COUNT = 10;
	/**
	 * Share of the content width given to the centre cluster in side-grid mode; the rest is split
	 * between the two sides.
	 */
	private static final float CENTER_RATIO = 0.25F;

	private int mMaxColumn;
	private int mFunKeySpace;
	/**
	 * Any positive value makes onMeasure drop padding instead of centring the row.
	 */
	private int mFunKeyCount;
	private int mGeneralKeySpace;// 普通按键的前后间隔
	/**
	 * Row width left over after keys and the gaps between them in the last normal measure; half
	 * goes to each side as padding.
	 */
	private int mWidthUnused;

	private int mFunKeyIndex;
	private KeyBoardType mKeyboardType;
	/**
	 * Written by onMeasure and read by onLayout; true only when the last measure took the
	 * side-grid path.
	 */
	private boolean mSideGridLayout;

	public void KeyRowLayou(Context ctx) {
		setOrientation(LinearLayout.HORIZONTAL);
		mFunKeySpace = ResourceManager.getDrawable("lp_space_horizontal").getIntrinsicWidth();
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		setClipToPadding(false);
		setClipChildren(false);
	}

	/**
	 * Both spacing fields start from the regular spacing drawable's intrinsic width; setMaxColumn
	 * may later replace mGeneralKeySpace with the narrow one.
	 */
	public KeyRowLayout(Context ctx, KeyBoardType keyBoardType) {
		super(ctx);
		mKeyboardType = keyBoardType;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	    Drawable drawable = ResourceManager.getContext().getResources().getDrawable(R.drawable.lp_space_horizontal);
		mFunKeySpace = drawable.getIntrinsicWidth();
		mGeneralKeySpace = drawable.getIntrinsicWidth();
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		setClipToPadding(false);
		setClipChildren(false);
	}

	/**
	 * Call before setMaxColumn, which reads the current type to decide whether to install the
	 * divider drawable.
	 */
	public void setKeyboardType(KeyBoardType mKeyboardType) {
		this.mKeyboardType = mKeyboardType;
	}

	/**
	 * Example: 9 columns keep the regular spacing, 13 columns get the narrow one; only non-letter
	 * boards use the drawable as the divider between keys.
	 */
	public void setMaxColumn(int maxColumn) {
		this.mMaxColumn = maxColumn;
		Drawable drawable;// 普通按键的前后间隔
		if (maxColumn < NARROW_SPACE_KEY_COUNT) {
			drawable = ResourceManager.getContext().getResources().getDrawable(R.drawable.lp_space_horizontal);
		} else {
			drawable = ResourceManager.getContext().getResources().getDrawable(R.drawable.lp_space_horizontal_narrow);
		}
		mGeneralKeySpace = drawable.getIntrinsicWidth();
		if (!isLetterBoard()) {
			setDividerDrawable(drawable);
			setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		}
	}

	public void setFunKeyCount(int count) {
		mFunKeyCount = count;
	}

	private boolean isLetterBoard() {
		return mKeyboardType == KeyBoardType.EY_BOARD_CAP_CN
				|| mKeyboardType == KeyBoardType.EY_BOARD_CAP_EN
				|| mKeyboardType == KeyBoardType.EY_BOARD_LETTER_CN
				|| mKeyboardType == KeyBoardType.EY_BOARD_LETTER_EN;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		mSideGridLayout = false;
		// When the side grid applies, children are already measured, and padding and dividers are
		// cleared so they cannot offset the positions onLayout computes; super.onMeasure is
		// skipped.
		if (isLetterBoard() && measureSideGrid(measuredWidth, heightMeasureSpec, childCount)) {
			mSideGridLayout = true;
			setPadding(0, 0, 0, 0);
			setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
			setDividerDrawable(null);
			setMeasuredDimension(measuredWidth, View.MeasureSpec.getSize(heightMeasureSpec));
			return;
		}
		// Restores the middle dividers that an earlier side-grid pass may have switched off.
		setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		mFunKeyIndex = 0;

		int totalKeyWidth = 0;
		// Each key adds one trailing gap, and the last gap is taken off again below; children that
		// are not KeyView are not counted.
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView instanceof KeyView) {
				KeyView keyView = (KeyView) childView;
				KeyEntity keyEntity = keyView.getBoundKey();
				LayoutParams layoutParams = (LayoutParams) keyView.getLayoutParams();
				layoutParams.width = generalKeyWidth(keyEntity.text, measuredWidth, keyEntity.keyType, mKeyboardType);
				totalKeyWidth += layoutParams.width + mGeneralKeySpace;
			}
		}

		// Example, number board, width 900, spacing 10: base width (900-80)/9 = 91; in "123+-_"
		// the digits get 192 and the symbols 91, so 849 plus 60 gap minus 10 = 899 and 1 pixel is
		// left unused.
		mWidthUnused = measuredWidth - (totalKeyWidth - mGeneralKeySpace);
		if (mFunKeyCount > 0) {
			setPadding(0, 0, 0, 0);
		} else {
			// Integer halving drops an odd leftover pixel.
			int leftPadding = mWidthUnused / 2;
			setPadding(leftPadding, getPaddingTop(), leftPadding, getPaddingBottom());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The centre cluster is the first FUNC_SPACE key alone, or else the first run of FUNC_NULL_KEY
	 * views, ending at the next other key; e.g. "qwert", three placeholders, "yuiop" and close
	 * give left 0..4, centre 5..7, right 8..13.
	 */
	private boolean measureSideGrid(int width, int heightMeasureSpec, int childCount) {
		if (childCount <= 0) {
			return false;
		}

		int spaceStart = -1;
		int spaceEnd = -1;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (!(childView instanceof KeyView)) {
				continue;
			}
			KeyType type = ((KeyView) childView).getBoundKey().keyType;
			if (type == KeyType.FUNC_SPACE) {
				spaceStart = i;
				spaceEnd = i;
				break;
			}
			if (type == KeyType.FUNC_NULL_KEY) {
				if (spaceStart < 0) {
					spaceStart = i;
				}
				spaceEnd = i;
			} else if (spaceStart >= 0) {
				break;
			}
		}
		// No space or placeholder key means no side grid, and onMeasure falls back to the normal
		// path.
		if (spaceStart < 0 || spaceEnd < spaceStart) {
			return false;
		}

		// Two gaps separate the three clusters. Example: width 1000, spacing 10 gives content 980,
		// centre round(245) = 245, sides 735 split 367 left and 368 right.
		int spacing = Math.max(1, mGeneralKeySpace);
		int contentWidth = Math.max(0, width - spacing * 2);
		int centerWidth = Math.round(contentWidth * CENTER_RATIO);
		int sideWidth = contentWidth - centerWidth;
		int leftWidth = sideWidth / 2;
		int rightWidth = sideWidth - leftWidth;
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		// Clusters are consecutive index ranges, so every child is measured exactly once.
		measureCluster(0, spaceStart, leftWidth, spacing, height);
		measureCluster(spaceStart, spaceEnd + 1, centerWidth, spacing, height);
		measureCluster(spaceEnd + 1, childCount, rightWidth, spacing, height);
		return true;
	}

	/**
	 * Each key gets an equal share, (totalWidth minus inner gaps) / count but at least 1, and the
	 * full row height, both EXACTLY; e.g. 367 over 5 keys with spacing 10 gives (367-40)/5 = 65.
	 */
	private void measureCluster(int start, int end, int totalWidth, int spacing, int height) {
		int count = end - start;
		if (count <= 0) {
			return;
		}
		int gaps = Math.max(0, count - 1);
		int keyWidth = Math.max(1, (totalWidth - gaps * spacing) / count);
		int childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		int childWidthSpec = View.MeasureSpec.makeMeasureSpec(keyWidth, View.MeasureSpec.EXACTLY);
		for (int i = start; i < end; i++) {
			View childView = getChildAt(i);
			if (childView == null) {
				continue;
			}
			LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
			layoutParams.width = keyWidth;
			layoutParams.height = height;
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			childView.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * The base width follows mKeyboardType, while the per-key multiple follows boardType; a wide
	 * key spans two slots plus the gap between them, and space spans three slots plus two gaps, so
	 * widths line up with the slot grid.
	 */
	private int generalKeyWidth(String text, int keyRowWidth, KeyType keyType, KeyBoardType boardType) {
		int generalKeyWidth = 0;
		if (mKeyboardType == KeyBoardType.EY_BOARD_CAP_CN || mKeyboardType == KeyBoardType.EY_BOARD_CAP_EN
				|| mKeyboardType == KeyBoardType.EY_BOARD_LETTER_CN
				|| mKeyboardType == KeyBoardType.EY_BOARD_LETTER_EN) {
			generalKeyWidth = (keyRowWidth - 12 * mGeneralKeySpace) / 13;
		} else if (mKeyboardType == KeyBoardType.EY_BOARD_SYMBOL) {
			generalKeyWidth = (keyRowWidth - 8 * mGeneralKeySpace) / 9;
		} else if (mKeyboardType == KeyBoardType.KEY_BOARD_NUMBER) {
			generalKeyWidth = (keyRowWidth - 8 * mGeneralKeySpace) / 9;
		} else {
			generalKeyWidth = (keyRowWidth - 12 * mGeneralKeySpace) / 13;
		}

		switch (boardType) {
			case KEY_BOARD_NUMBER:
				// String.contains also matches an empty label, so a key with empty text gets the
				// single width here.
				if (keyType == KeyType.FUNC_SYMBOL || "+-_@!*.".contains(text)) {
					return generalKeyWidth;
				}
				// Both branches return the double width, so every other number-board key spans two
				// slots.
				if (keyType == KeyType.FUNC_OK || keyType == KeyType.FUNC_DELETE) {
					return generalKeyWidth * 2 + mGeneralKeySpace;
				} else
					return generalKeyWidth * 2 + mGeneralKeySpace;
			case EY_BOARD_SYMBOL:
				if (keyType == KeyType.FUNC_BACK || keyType == KeyType.FUNC_DELETE) {
					return generalKeyWidth * 2 + mGeneralKeySpace;
				}
				return generalKeyWidth;
			case EY_BOARD_LETTER_EN:
			case EY_BOARD_LETTER_CN:
			case EY_BOARD_CAP_CN:
			case EY_BOARD_CAP_EN:
				if (keyType == KeyType.FUNC_SPACE) {
					return generalKeyWidth * 3 + mGeneralKeySpace * 2;
				} else if (keyType == KeyType.FUNC_NUMBER ||
						keyType == KeyType.FUNC_EN ||
						keyType == KeyType.FUNC_CN ||
						keyType == KeyType.FUNC_OK ||
						keyType == KeyType.FUNC_DELETE) {
					return generalKeyWidth * 2 + mGeneralKeySpace;
				} else {
					return generalKeyWidth;
				}
			// Board types not listed give width 0.
			default:
				return 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Falls back to LinearLayout placement when the last measure did not choose the side grid
		// or the cluster search fails now.
		if (mSideGridLayout && layoutSideGrid(right - left, bottom - top)) {
			return;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Repeats the search and width split from measureSideGrid using the laid-out width, so the
	 * clusters match what was measured as long as the children did not change in between.
	 */
	private boolean layoutSideGrid(int width, int height) {
		int childCount = getChildCount();
		if (childCount <= 0) {
			return false;
		}

		int spaceStart = -1;
		int spaceEnd = -1;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (!(childView instanceof KeyView)) {
				continue;
			}
			KeyType type = ((KeyView) childView).getBoundKey().keyType;
			if (type == KeyType.FUNC_SPACE) {
				spaceStart = i;
				spaceEnd = i;
				break;
			}
			if (type == KeyType.FUNC_NULL_KEY) {
				if (spaceStart < 0) {
					spaceStart = i;
				}
				spaceEnd = i;
			} else if (spaceStart >= 0) {
				break;
			}
		}
		if (spaceStart < 0 || spaceEnd < spaceStart) {
			return false;
		}

		int spacing = Math.max(1, mGeneralKeySpace);
		int contentWidth = Math.max(0, width - spacing * 2);
		int centerWidth = Math.round(contentWidth * CENTER_RATIO);
		int sideWidth = contentWidth - centerWidth;
		int leftWidth = sideWidth / 2;
		int rightWidth = sideWidth - leftWidth;

		// Each cluster's reserved width plus one gap moves the cursor, so cluster edges stay fixed
		// whatever the rounding inside a cluster.
		int cursor = 0;
		cursor = layoutClusterAt(cursor, 0, spaceStart, leftWidth, spacing, height);
		cursor += spacing;
		cursor = layoutClusterAt(cursor, spaceStart, spaceEnd + 1, centerWidth, spacing, height);
		cursor += spacing;
		layoutClusterAt(cursor, spaceEnd + 1, childCount, rightWidth, spacing, height);
		return true;
	}

	/**
	 * Returns left + totalWidth rather than the inner cursor so the next cluster starts at its
	 * reserved edge; null children are skipped without moving the cursor.
	 */
	private int layoutClusterAt(int left, int start, int end, int totalWidth, int spacing, int height) {
		int count = end - start;
		if (count <= 0) {
			return left;
		}
		int gaps = Math.max(0, count - 1);
		int keyWidth = Math.max(1, (totalWidth - gaps * spacing) / count);
		int cursor = left;
		for (int i = start; i < end; i++) {
			View childView = getChildAt(i);
			if (childView == null) {
				continue;
			}
			childView.layout(cursor, 0, cursor + keyWidth, height);
			cursor += keyWidth + spacing;
		}
		return left + totalWidth;
	}
}
