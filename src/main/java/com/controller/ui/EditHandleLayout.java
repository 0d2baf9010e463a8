/*
 * Builds an edit toolbar for the on-screen controller layout, with recover, apply and cancel
 * buttons, a plan spinner ending in an add entry, and sliders for key size and key alpha. Every
 * user action is forwarded to one onActionClickListener. initView must run once after
 * construction, because the constructors only store the context and every view reference stays
 * null until then. The bar can be dragged inside its parent by touches that start outside the
 * sliders. Touches on a slider or its surrounding frame are routed to that slider and blocked from
 * interception by this bar and its ancestors.
 */
package com.controller.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.gamepad.R;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.manager.ResourceManager;

import java.util.ArrayList;

public class EditHandleLayout extends LinearLayout {

    private static final String TAG = "EditHandleLayout";

    /**
     * The seek bar maximum is MAX - MIN, so with MIN at 0 a progress of 150 maps straight to 150
     * percent; the alpha constants below follow the same scheme with a maximum of 100.
     */
    public static final int SIZE_PERCENT_MIN = 0;
    public static final int SIZE_PERCENT_MAX = 200;
    public static final int SIZE_PERCENT_DEFAULT = 100;

    public static final int ALPHA_PERCENT_MIN = 0;
    public static final int ALPHA_PERCENT_MAX = 100;
    public static final int ALPHA_PERCENT_DEFAULT = 100;

    private Context mContext;

    private Button mRecoverButton;

    private Button mApplyButton;

    private Button mCancelButton;

    private Button mAddButton;

    private Spinner mSpinner;

    private ArrayAdapter<String> adapter;

    private AdapterView.OnItemSelectedListener mItemSelectedListener;

    private ArrayList<String> mStrings;

    /** 选中的位置 **/
    private int selection;

    /**
     * Can be null; every callback site checks for null before calling it.
     */
    private onActionClickListener onActionClickListener;

    /**
     * Raw screen position and translation captured on ACTION_DOWN in onInterceptTouchEvent, so a
     * drag moves the bar by the finger's total offset rather than by step-by-step deltas.
     */
    private float mDragDownRawX;
    private float mDragDownRawY;
    private float mDragDownTransX;
    private float mDragDownTransY;
    private int mTouchSlop;
    /**
     * mDraggingBar is set once the finger passes touch slop. mDownOnSeek records that the gesture
     * began on a slider area, and it disables bar dragging for that whole gesture.
     */
    private boolean mDraggingBar;
    private boolean mDownOnSeek;

    private SeekBar mSeekKeySize;
    private TextView mTvKeySizePercent;
    private SeekBar mSeekKeyAlpha;
    private TextView mTvKeyAlphaPercent;
    /**
     * Raised while setSizePercent or setAlphaPercent moves a slider, so that programmatic changes
     * are not reported back through onKeySizeChanged or onKeyAlphaChanged.
     */
    private boolean mUpdatingSlider;

    public void setOnActionClickListener(onActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * 操作的监听，对应的每一个事件
     */
    public interface onActionClickListener {

        void onRecover();

        void onCancel();

        void onApply();

        /**
         * 增加方案，一般用于最后的加号
         *
         * @param plus
         */
        void onAdd(Button plus);

        /**
         * spinner下拉框点击事件
         *
         * @param position
         * @param users_length
         */
        void onPositionSelect(int position, int users_length);

        /**
         * 按键大小百分比
         *
         * @param sizePercent
         */
        void onKeySizeChanged(int sizePercent);

        /**
         * 按键透明度百分比
         *
         * @param alphaPercent 0–100
         */
        void onKeyAlphaChanged(int alphaPercent);
    }

    public EditHandleLayout(Context context) {
        this(context, null);
    }

    /**
     * Only stores the context; no child views exist until initView inflates the layout.
     */
    public EditHandleLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.mContext = c;
    }

    //设置spinner方案个数
    public void setSpinnerList(int num) {
        mStrings = createSpinnerData(num);
    }

    /**
     * Produces num numbered plan labels plus one trailing add entry, so num = 3 gives four items
     * and the add entry sits at index 3 (getCount() - 1).
     */
    private ArrayList<String> createSpinnerData(int num) {
        ArrayList<String> datas = new ArrayList<String>();
        for (int i = 0; i < num; i++) {
            datas.add("配置方案" + (i + 1));
        }
        datas.add("新建方案+");//最后一个是新建方案+的角色
        return datas;
    }

    public void initView() {

        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Blocking descendant focus and disabling focus on the sliders keeps the toolbar from
        // taking focus away from whatever sits behind it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search inside it.
        View view = View.inflate(ResourceManager.getContext(), ResourceManager.getLayout("lp_edithandle"), this);//添加

        mRecoverButton = view.findViewById(R.id.img_recover);
        mRecoverButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onRecover();
                }
            }
        });

        mApplyButton = view.findViewById(R.id.img_aply);
        mApplyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onApply();
                }
            }
        });

        mCancelButton = view.findViewById(R.id.img_cancel);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onCancel();
                }
            }
        });

        mAddButton = view.findViewById(R.id.img_add);
        if (mAddButton != null) {
            // The add button and the spinner are both hidden here, yet the spinner still gets its
            // adapter and listener below.
            mAddButton.setVisibility(GONE);
            mAddButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionClickListener != null) {
                        onActionClickListener.onAdd(mAddButton);

                    }
                }
            });
        }

        mSpinner = view.findViewById(R.id.spinner);

        if (mSpinner != null) {
            mSpinner.setVisibility(GONE);
        }

        if (mRecoverButton != null) {
            mRecoverButton.setVisibility(VISIBLE);
        }

        // Falls back to one plan plus the add entry when setSpinnerList was not called beforehand.
        if (mStrings == null) {
            mStrings = createSpinnerData(1);

        }
        //创建adapter
        adapter = new ArrayAdapter<String>(ResourceManager.getContext(), ResourceManager.getLayoutId("item_dropdown"), mStrings);
        if (mSpinner != null) {

            mSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //设置默认选中的方案
            mSpinner.setSelection(selection);

            /**
             * 设置配置方案选择监听
             */
            mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores repeat reports of the current position, which also swallows the echo
                    // caused by programmatic setSelection calls that match the stored selection.
                    if (selection == position) {
                        return;
                    }
                    selection = position;
                    // With 9 plans the count is 10, so picking the add entry is refused and the
                    // spinner is moved back to the last plan at index 8. Because selection already
                    // holds 9, that move arrives here as a new position and is passed to
                    // onPositionSelect. Below the limit, the add entry itself reaches
                    // onPositionSelect as position count - 1, and the listener must recognise that
                    // case.
                    if (position == (adapter.getCount() - 1) && adapter.getCount() >= 10) {
                        Toast.makeText(mContext.getApplicationContext(), "最多只支持保存9套方案", Toast.LENGTH_SHORT).show();
                        mSpinner.setSelection(adapter.getCount() - 2);
                    } else {
                        if (onActionClickListener != null) {
                            onActionClickListener.onPositionSelect(position, adapter.getCount());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
            mSpinner.setOnItemSelectedListener(mItemSelectedListener);
        }

        mTvKeySizePercent = view.findViewById(R.id.tv_key_size_percent);
        mSeekKeySize = view.findViewById(R.id.seek_key_size);
        if (mSeekKeySize != null) {
            // Progress runs from 0 to 200 for size and from 0 to 100 for alpha; the converters
            // below add or subtract MIN.
            mSeekKeySize.setMax(SIZE_PERCENT_MAX - SIZE_PERCENT_MIN);
            mSeekKeySize.setClickable(true);
            mSeekKeySize.setFocusable(false);
            mSeekKeySize.setFocusableInTouchMode(false);
            // One listener serves both the slider and its surrounding frame, so a touch anywhere
            // in the frame drives the slider.
            View.OnTouchListener seekRouteTouch = createSeekTouchListener(mSeekKeySize);
            mSeekKeySize.setOnTouchListener(seekRouteTouch);
            View flKeySize = view.findViewById(R.id.fl_seek_key_size);
            if (flKeySize != null) {
                flKeySize.setOnTouchListener(seekRouteTouch);
            }
            mSeekKeySize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int p = progressToSizePercent(progress);
                    updateSizePercentText(p);
                    // fromUser and mUpdatingSlider together keep programmatic updates from being
                    // reported, while the text label refreshes in either case.
                    if (fromUser && !mUpdatingSlider && onActionClickListener != null) {
                        onActionClickListener.onKeySizeChanged(p);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        mTvKeyAlphaPercent = view.findViewById(R.id.tv_key_alpha_percent);
        mSeekKeyAlpha = view.findViewById(R.id.seek_key_alpha);
        if (mSeekKeyAlpha != null) {
            mSeekKeyAlpha.setMax(ALPHA_PERCENT_MAX - ALPHA_PERCENT_MIN);
            mSeekKeyAlpha.setClickable(true);
            mSeekKeyAlpha.setFocusable(false);
            mSeekKeyAlpha.setFocusableInTouchMode(false);
            View.OnTouchListener seekRouteTouch = createSeekTouchListener(mSeekKeyAlpha);
            mSeekKeyAlpha.setOnTouchListener(seekRouteTouch);
            View flKeyAlpha = view.findViewById(R.id.fl_seek_key_alpha);
            if (flKeyAlpha != null) {
                flKeyAlpha.setOnTouchListener(seekRouteTouch);
            }
            mSeekKeyAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int p = progressToAlphaPercent(progress);
                    updateAlphaPercentText(p);
                    if (fromUser && !mUpdatingSlider && onActionClickListener != null) {
                        onActionClickListener.onKeyAlphaChanged(p);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Sets both sliders to their defaults without firing callbacks; the owner can call
        // setSizePercent or setAlphaPercent afterwards to show saved values.
        setSizePercent(SIZE_PERCENT_DEFAULT);
        setAlphaPercent(ALPHA_PERCENT_DEFAULT);
    }

    /**
     * Every ancestor, including this bar, is told not to intercept for the rest of the gesture, so
     * neither a scrolling parent nor the drag logic can take the touch from a slider. Events on
     * the frame are copied, given the slider's vertical center, and dispatched to the slider. The
     * copy is recycled after dispatch. Returning false for the slider itself lets its own
     * onTouchEvent handle the event normally.
     */
    private View.OnTouchListener createSeekTouchListener(final SeekBar seekBar) {
        return (v, event) -> {
            ViewParent p = v.getParent();
            while (p != null) {
                p.requestDisallowInterceptTouchEvent(true);
                p = p.getParent();
            }
            if (v != seekBar) {
                MotionEvent e = MotionEvent.obtain(event);
                // Keeps x from the frame's own coordinates and centers y, so a touch above or
                // below the thin track still lands on it.
                e.setLocation(event.getX(), seekBar.getHeight() / 2f);
                boolean handled = seekBar.dispatchTouchEvent(e);
                e.recycle();
                return handled;
            }
            return false;
        };
    }

    /**
     * The value goes through VirtualLayoutEntity.clampSizePercent before display, and the flag is
     * raised around setProgress so the change listener stays silent.
     */
    public void setSizePercent(int percent) {
        int p = com.controller.input.virtualController.entity.VirtualLayoutEntity.clampSizePercent(percent);
        mUpdatingSlider = true;
        if (mSeekKeySize != null) {
            mSeekKeySize.setProgress(sizePercentToProgress(p));
        }
        updateSizePercentText(p);
        mUpdatingSlider = false;
    }

    /**
     * Returns SIZE_PERCENT_DEFAULT when the layout has no size slider, or before initView has run.
     */
    public int getSizePercent() {
        if (mSeekKeySize == null) {
            return SIZE_PERCENT_DEFAULT;
        }
        return progressToSizePercent(mSeekKeySize.getProgress());
    }

    public void setAlphaPercent(int percent) {
        int p = com.controller.input.virtualController.entity.VirtualLayoutEntity.clampAlphaPercent(percent);
        mUpdatingSlider = true;
        if (mSeekKeyAlpha != null) {
            mSeekKeyAlpha.setProgress(alphaPercentToProgress(p));
        }
        updateAlphaPercentText(p);
        mUpdatingSlider = false;
    }

    public int getAlphaPercent() {
        if (mSeekKeyAlpha == null) {
            return ALPHA_PERCENT_DEFAULT;
        }
        return progressToAlphaPercent(mSeekKeyAlpha.getProgress());
    }

    private void updateSizePercentText(int percent) {
        if (mTvKeySizePercent != null) {
            mTvKeySizePercent.setText(percent + "%");
        }
    }

    private void updateAlphaPercentText(int percent) {
        if (mTvKeyAlphaPercent != null) {
            mTvKeyAlphaPercent.setText(percent + "%");
        }
    }

    /**
     * Conversions pass through the VirtualLayoutEntity clamp methods in both directions, so the
     * slider and the reported percent go through the same limits.
     */
    private static int sizePercentToProgress(int percent) {
        return com.controller.input.virtualController.entity.VirtualLayoutEntity.clampSizePercent(percent) - SIZE_PERCENT_MIN;
    }

    private static int progressToSizePercent(int progress) {
        return com.controller.input.virtualController.entity.VirtualLayoutEntity.clampSizePercent(progress + SIZE_PERCENT_MIN);
    }

    private static int alphaPercentToProgress(int percent) {
        return com.controller.input.virtualController.entity.VirtualLayoutEntity.clampAlphaPercent(percent) - ALPHA_PERCENT_MIN;
    }

    private static int progressToAlphaPercent(int progress) {
        return com.controller.input.virtualController.entity.VirtualLayoutEntity.clampAlphaPercent(progress + ALPHA_PERCENT_MIN);
    }

    /**
     * The ACTION_DOWN branch always runs here before children see the touch, so the drag anchors
     * are set for every gesture. Once a move that did not start on a slider exceeds touch slop,
     * the method returns true to take the gesture away from the buttons, and the following events
     * go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragDownRawX = ev.getRawX();
            mDragDownRawY = ev.getRawY();
            mDragDownTransX = getTranslationX();
            mDragDownTransY = getTranslationY();
            mDraggingBar = false;
            mDownOnSeek = isEventOnSeek(ev);
        } else if (action == MotionEvent.ACTION_MOVE && !mDownOnSeek) {
            if (mDraggingBar) {
                return true;
            }
            float dx = ev.getRawX() - mDragDownRawX;
            float dy = ev.getRawY() - mDragDownRawY;
            // The squared comparison avoids a square root: with a slop of 8, a move of dx 6 and dy
            // 6 gives 72 > 64 and starts a drag.
            if (dx * dx + dy * dy > mTouchSlop * mTouchSlop) {
                mDraggingBar = true;
                ViewParent p = getParent();
                if (p != null) {
                    p.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handles gestures that reach the bar itself, either because no child took them or because
     * onInterceptTouchEvent claimed them. It can also start a drag here, using the same slop test.
     * It always returns true so the bar keeps getting the rest of the gesture, and it still calls
     * super for standard click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDragDownRawX;
                float dy = event.getRawY() - mDragDownRawY;
                if (!mDraggingBar && !mDownOnSeek && dx * dx + dy * dy > mTouchSlop * mTouchSlop) {
                    mDraggingBar = true;
                    ViewParent p = getParent();
                    if (p != null) {
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDraggingBar) {
                    applyBarDrag(dx, dy);
                    return true;
                }
                break;
            // Cancel and up end the drag but keep the current translation, so the bar stays where
            // it was dropped.
            case MotionEvent.ACTION_CANCEL:
                mDraggingBar = false;
                break;
            case MotionEvent.ACTION_UP:
                mDraggingBar = false;
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The new translation is the translation at touch-down plus the raw finger offset, clamped so
     * the bar's bounds stay inside its parent. For example, with a parent 1000 wide, left 100 and
     * width 300, the x translation is held within -100 to 600. If the bar is larger than the
     * parent, the maximum collapses to the minimum and the bar is pinned to the left or top edge.
     * No clamping is applied while the parent has no measured size.
     */
    private void applyBarDrag(float dx, float dy) {
        float newTx = mDragDownTransX + dx;
        float newTy = mDragDownTransY + dy;
        View parent = (View) getParent();
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            float margin = 0;
            float minTx = margin - getLeft();
            float maxTx = parent.getWidth() - getLeft() - getWidth();
            float minTy = margin - getTop();
            float maxTy = (float) parent.getHeight() - getTop() - getHeight();
            if (maxTx < minTx) {
                maxTx = minTx;
            }
            if (maxTy < minTy) {
                maxTy = minTy;
            }
            newTx = Math.max(minTx, Math.min(maxTx, newTx));
            newTy = Math.max(minTy, Math.min(maxTy, newTy));
        }
        setTranslationX(newTx);
        setTranslationY(newTy);
    }

    /**
     * Checks both the frames and the sliders, since either one routes to a slider.
     */
    private boolean isEventOnSeek(MotionEvent event) {
        View kszOverlay = findViewById(R.id.fl_seek_key_size);
        View kaOverlay = findViewById(R.id.fl_seek_key_alpha);
        return isEventOnView(kszOverlay, event)
                || isEventOnView(mSeekKeySize, event)
                || isEventOnView(kaOverlay, event)
                || isEventOnView(mSeekKeyAlpha, event);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, with the right and
     * bottom edges excluded. Views that are null or not VISIBLE never match.
     */
    private boolean isEventOnView(View v, MotionEvent event) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= loc[0] && x < loc[0] + v.getWidth()
                && y >= loc[1] && y < loc[1] + v.getHeight();
    }

    /**
     * 新增一个方案
     */
    public void addNewPlan() {
        // With three plans the count is 4, so a label numbered 4 is inserted at index 3, just
        // before the add entry. The spinner then selects index 3, which is the new plan.
        if (adapter != null && mSpinner != null) {
            int num = adapter.getCount();
            adapter.insert("配置方案" + num, num - 1);
            mSpinner.setSelection(adapter.getCount() - 2);
        }
    }

    /**
     * 记录选中的方案位置，不触发方案选择的回调事件
     */
    public void setSpinnerSelection(int selection) {
        // Only the field changes, and the spinner does not move. This value is used by initView's
        // initial setSelection and by the repeat guard in onItemSelected.
        this.selection = selection;
    }

    /**
     * 根据用户方案数量刷新下拉配置列表，并选中指定位置的方案
     * @param userCount  当前用户方案数量
     * @param selectItem 要选中的Item
     */
    public void refreshSpinner(int userCount, int selectItem) {
        // The target is clamped to the range from 0 to userCount - 1, and becomes 0 when userCount
        // is 0 or less.
        mStrings = createSpinnerData(userCount);
        int sel = selectItem;
        if (sel < 0) {
            sel = 0;
        }
        if (sel >= userCount) {
            sel = Math.max(0, userCount - 1);
        }
        selection = sel;
        if (adapter != null && mSpinner != null) {
            // The listener is detached during the rebuild, and selection is stored first. A late
            // selection event for the same position therefore hits the repeat guard and triggers
            // no onPositionSelect.
            mSpinner.setOnItemSelectedListener(null);
            adapter.clear();
            adapter.addAll(mStrings);
            adapter.notifyDataSetChanged();
            mSpinner.setSelection(selection, false);
            mSpinner.setOnItemSelectedListener(mItemSelectedListener);
        }
    }

}
