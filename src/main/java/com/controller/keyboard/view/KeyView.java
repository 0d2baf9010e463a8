/*
 * Draws one key of the on-screen keyboard as a Button tied to a KeyEntity. KeyboardView calls
 * bindKey to pick the background, text color and enabled and focus state from the key's type, then
 * sets the text. onDraw paints a centered icon over the delete and arrow keys, loading each icon
 * once per view. onTouchEvent tracks in mDrawPressedText whether the finger is still on the key,
 * and clicks on release when the key has no focus.
 */
package com.controller.keyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.controller.gamepad.R;
import com.controller.keyboard.engine.KeyEntity;
import com.controller.keyboard.engine.KeyType;
import com.controller.manager.ResourceManager;

final class KeyView extends Button  {

    /**
     * Null until the first non-null bindKey; onDraw adds nothing while it is null.
     */
    private KeyEntity mBoundKey;

    /**
     * True from ACTION_DOWN until the pointer slides off, lifts or is cancelled; each touch event
     * while it is true invalidates the view.
     */
    private boolean mDrawPressedText = false;

    private int mNormalBackgroundRes = R.drawable.lp_keyboard_key_general_bg;

    private ColorStateList mOkKeyTintColor;

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0 ,0 ,0);
        setGravity(Gravity.CENTER);

        // Loaded through ResourceManager's context, not the constructor's; setOkKeyTintColor
        // replaces it.
        mOkKeyTintColor = ResourceManager.getContext().getResources().getColorStateList(R.color.lp_keyboard_key_ok_tint_color);
        setAllCaps(false);
    }

    public KeyView(Context context) {
        this(context, null);
    }

    public void setOkKeyTintColor(ColorStateList tintColorList) {
        this.mOkKeyTintColor = tintColorList;
    }

    public KeyEntity getBoundKey() {
        return mBoundKey;
    }

    /**
     * A null key is ignored and the old binding stays. A view can be bound again with another key
     * on a later update, so every branch sets the background and both branches of the second check
     * set all four enabled and focus flags.
     */
    public void bindKey(KeyEntity key) {
        if (key == null) {
            return;
        }

        mBoundKey = key;
        /** 统一处理背景及字体颜色 */
        if (mBoundKey.keyType == KeyType.FUNC_NULL_KEY){
            // An empty slot gets a transparent background and no text color, so it keeps the color
            // of any earlier binding.
            mNormalBackgroundRes = R.color.lp_transparent;
            setBackground(ResourceManager.getContext().getResources().getDrawable(R.color.lp_transparent));
        } else if (isFuncKey(mBoundKey.keyType)) {
            mNormalBackgroundRes = R.drawable.lp_keyboard_key_func_bg;
            setTextColor(ResourceManager.getContext().getResources().getColorStateList(R.color.lp_keyboard_key_text));
            setBackground(ResourceManager.getContext().getResources().getDrawable(R.drawable.lp_keyboard_key_func_bg));
        } else {
            mNormalBackgroundRes = R.drawable.lp_keyboard_key_general_bg;
            setTextColor(ResourceManager.getContext().getResources().getColorStateList(R.color.lp_keyboard_key_text));
            setBackground(ResourceManager.getContext().getResources().getDrawable(R.drawable.lp_keyboard_key_general_bg));
        }

        /** 只特殊处理FUNC_NULL_KEY */
        if (getBoundKey().keyType == KeyType.FUNC_NULL_KEY) {
            // An empty slot is disabled, unclickable and unfocusable, so it ignores touch and
            // focus moves pass over it.
            setFocusable(false);
            setFocusableInTouchMode(false);
            setClickable(false);
            setEnabled(false);
            setOnFocusChangeListener(null);
        } else {
            setEnabled(true);
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Types listed here get the function-key background in bindKey; FUNC_NULL_KEY is handled
     * before this check, and any other type, such as GENERAL, gets the general one.
     */
    private static boolean isFuncKey(KeyType keyType) {
        return keyType == KeyType.FUNC_LEFT_ARROW
                || keyType == KeyType.FUNC_RIGHT_ARROW
                || keyType == KeyType.FUNC_UP_ARROW
                || keyType == KeyType.FUNC_DOWN_ARROW
                || keyType == KeyType.FUNC_DELETE
                || keyType == KeyType.FUNC_OK
                || keyType == KeyType.FUNC_CLOSE
                || keyType == KeyType.FUNC_SYMBOL
                || keyType == KeyType.FUNC_SPACE
                || keyType == KeyType.FUNC_BACK
                || keyType == KeyType.FUNC_EN
                || keyType == KeyType.FUNC_CN
                || keyType == KeyType.FUNC_CAPITAL
                || keyType == KeyType.FUNC_LETTER
                || keyType == KeyType.FUNC_NUMBER
                || keyType == KeyType.FUNC_NEXT_LINE;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    private Drawable funcDrawable;

    private Drawable mLeftArrowDrawable;

    private Drawable mRightArrowDrawable;

    private Drawable mDeleteDrawable;

    @Override
    protected void onDraw(Canvas canvas) {
        // Super draws the background and text first, so the icon lands on top; KeyboardView sets
        // empty text on the delete key so only its icon shows.
        super.onDraw(canvas);
        if (mBoundKey == null) {
            return;
        }
        if (mBoundKey.keyType == KeyType.FUNC_DELETE
                || mBoundKey.keyType == KeyType.FUNC_RIGHT_ARROW
                || mBoundKey.keyType == KeyType.FUNC_LEFT_ARROW) {
            drawBackground(mBoundKey, canvas);
        } else {
            if (mBoundKey.keyType == KeyType.GENERAL) {
                if (mDrawPressedText) {
                    canvas.save();
                    canvas.restore();
                }
            }
        }
    }

    /**
     * onDraw calls this only for the three types handled, so the default branch is not reached
     * from there. Each icon is loaded on first use, sized to its intrinsic bounds and reused on
     * later frames.
     */
    private void drawBackground(KeyEntity key, Canvas canvas) {
        switch (key.keyType) {
            case FUNC_LEFT_ARROW: {
                if (mLeftArrowDrawable == null) {
                    mLeftArrowDrawable = ResourceManager.getContext().getResources().getDrawable(R.mipmap.lp_keyboard_left_arrow);
                    mLeftArrowDrawable.setBounds(0, 0, mLeftArrowDrawable.getIntrinsicWidth(), mLeftArrowDrawable.getIntrinsicHeight());
                }
                funcDrawable = mLeftArrowDrawable;
            }break;
            case FUNC_RIGHT_ARROW: {
                if (mRightArrowDrawable == null) {
                    mRightArrowDrawable = ResourceManager.getContext().getResources().getDrawable(R.mipmap.lp_keyboard_right_arrow);
                    mRightArrowDrawable.setBounds(0, 0, mRightArrowDrawable.getIntrinsicWidth(), mRightArrowDrawable.getIntrinsicHeight());
                }
                funcDrawable = mRightArrowDrawable;
            }break;
            case FUNC_DELETE: {
                if (mDeleteDrawable == null) {
                    mDeleteDrawable = ResourceManager.getContext().getResources().getDrawable(R.mipmap.lp_keyboard_delete);
                    mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
                }
                funcDrawable = mDeleteDrawable;
            }break;
            default:break;
        }

        if (funcDrawable != null) {
            canvas.save();
            // Integer centering: a 120 px key and a 48 px icon give an offset of (120 - 48) / 2 =
            // 36, and a 121 px key gives 36 too because the odd pixel is dropped.
            canvas.translate((getWidth() - funcDrawable.getIntrinsicWidth()) / 2, (getHeight() - funcDrawable.getIntrinsicHeight()) / 2);
            funcDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDrawPressedText = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // getActionIndex is 0 for ACTION_MOVE, so only the first pointer is checked; on a 100
            // px wide key, x = -3 or x = 104 counts as sliding off.
            float x1 = event.getX(event.getActionIndex());
            float y1 = event.getY(event.getActionIndex());
            if (mDrawPressedText && (x1 < 0 || x1 > getWidth() || y1 < 0 || y1 > getHeight())){
                mDrawPressedText = false;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDrawPressedText = false;
            invalidate();
            // An unfocused key is focused by the framework's handling of this release, which then
            // skips its own click, so the click is done here; a focused key is clicked by the
            // super call instead, giving one click per tap.
            if (action == MotionEvent.ACTION_UP && !hasFocus()) {
                performClick();
            }
        }
        if (mDrawPressedText) {
            invalidate();
        }
        return super.onTouchEvent(event);
    }
}
