/*
 * Provides a toggle button for picking keys in a key-combination dialog. Each touch-down flips its
 * checked state, subject to limits it asks the dialog about, and reports the new state and its id
 * to the registered listener. Drawing chooses the normal or highlighted background by that state,
 * then draws either the centered label or a half-size icon on top. Without a background, it draws
 * an outlined rectangle and the label instead. Icons come from a network cache or from
 * ResourceManager.
 */
package com.controller.input.virtualController.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.controller.input.virtualController.entity.NetIconCache;
import com.controller.manager.ResourceManager;
import com.controller.ui.AddHandleKeyDialog;

import java.util.ArrayList;
import java.util.List;

public class SingleKeyButton extends View{
    //状态改变接口
    public interface OnClickStateListener{
        void onClickState(View v, boolean isChecked, int id);
    }

    private OnClickStateListener mOnClickStateListener;
    public void setOnClickStateListener(OnClickStateListener onClickStateListener){
        mOnClickStateListener = onClickStateListener;
    }

    private List<DigitalButtonNew.DigitalButtonListener> listeners = new ArrayList<DigitalButtonNew.DigitalButtonListener>();
    private String text = "";
    public void setText(String text) {
        this.text = text;
        invalidate();
    }
    private int fontSize;

    private int id;
    private int viewType;

    public String getText() {
        return text;
    }

    private String bgNId = null;
    private String bgHId = null;
    private String srcId = null;
    public void setIcon(String bgNId, String bgHId, String srcId){
        this.bgNId = bgNId;
        this.bgHId = bgHId;
        this.srcId = srcId;
        invalidate();
    }

    private Context mContext;

    /**
     * 255 * 0.7 truncates to 178, the opacity used for the background and the label.
     */
    private int alpha = (int) (255 * 0.7);

    private final Paint paint = new Paint();

    private AddHandleKeyDialog mAddHandleKeyDialog;
    /**
     * The dialog must be non-null, because every touch-down queries it without a check.
     */
    public SingleKeyButton(Context context, int id, AddHandleKeyDialog dialog) {
        super(context);
        this.id = id;
        mContext = context;
        mAddHandleKeyDialog = dialog;
    }

    /**
     * Only onTouchEvent toggles this, and bShowHLBg is kept equal to it there.
     */
    private boolean isChecked;
    /* 底层函数实现 */
    @Override
     protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x00000000);//Transparent background

        // The text size is a share of the width chosen by maxLabelLineLength: 4 or more gives 14%,
        // 3 gives 17%, 2 gives 19%, anything less gives 25%; for example, 3 on a 200px-wide view
        // gives 34px.
        int maxLen = VirtualControllerElementNew.maxLabelLineLength(text);
        if (maxLen >= 4) {
            paint.setTextSize(getPercent(getWidth(), 14));
        }else if (maxLen >= 3) {
            paint.setTextSize(getPercent(getWidth(), 17));
        } else if (maxLen >= 2) {
            paint.setTextSize(getPercent(getWidth(), 19));
        } else {
            paint.setTextSize(getPercent(getWidth(), 25));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(getDefaultStrokeWidth());
        // Setting the colour also resets the paint's alpha to opaque, so alpha from the previous
        // draw does not carry over.
        paint.setColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL);
        // Drawables are resolved again on every draw, so icon changes show without extra state.
        Drawable bgN = resolveDrawable(bgNId);
        Drawable bgH = resolveDrawable(bgHId);
        Drawable src = resolveDrawable(srcId);
        Drawable bg = bShowHLBg ? bgH : bgN;
        if (bg != null) {
            bg.setAlpha(alpha);
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.draw(canvas);

            // When a background exists, a non-empty label wins over the icon.
            if(this.text != null && this.text.length() > 0){
                paint.setAlpha(alpha);
                VirtualControllerElementNew.drawMultilineCenteredText(canvas, text, getPercent(getWidth(), 50), getPercent(getHeight(), 63), paint);
            }else if(src != null){
                // The quarter sizes are half-extents around the centre, so an 80x80 icon is drawn
                // 40x40 in the middle.
                int w = src.getIntrinsicWidth() / 4;
                int h = src.getIntrinsicHeight() / 4;
                src.setBounds(getWidth() / 2 - w, getHeight() / 2 - h, getWidth() / 2 + w, getHeight() / 2 + h);
                src.draw(canvas);
            }
        } else {

            paint.setStyle(Paint.Style.STROKE);
            // The rectangle is inset by the stroke width so its edges are not clipped; it is drawn
            // at full opacity because alpha is set only afterwards.
            canvas.drawRect(paint.getStrokeWidth(), paint.getStrokeWidth(), getWidth() - paint.getStrokeWidth(),
                    getHeight() - paint.getStrokeWidth(), paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The halved stroke applies to the label only; the next draw restores the full width.
            paint.setStrokeWidth(getDefaultStrokeWidth() / 2);

            paint.setAlpha(alpha);
            VirtualControllerElementNew.drawMultilineCenteredText(canvas, text, getPercent(getWidth(), 50), getPercent(getHeight(), 63), paint);
        }
    }

    private void onClickCallback() {
        for (DigitalButtonNew.DigitalButtonListener listener : listeners) {
            listener.onClick();
        }
    }

    public static final int MAX_EDIT_NUM = 3;
    private boolean bShowHLBg = false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Deselecting is never blocked, because every rejection requires !isChecked. The
                // three-key limit is checked before the stick rules.
                if (mAddHandleKeyDialog.getCheckedKeyNum() >= MAX_EDIT_NUM && !isChecked){//最大支持的组合按键个数
                    Toast.makeText(mContext.getApplicationContext(), "目前仅支持至多" + MAX_EDIT_NUM + "个按键的组合", Toast.LENGTH_SHORT).show();
                }else if (viewType == VirtualControllerConfigLoader.VIEW_TYPE_XYAB && mAddHandleKeyDialog.hasLeftOrRightStick() && !isChecked) {//判断摇杆是否存在，新增按键追加
                    Toast.makeText(mContext.getApplicationContext(), "摇杆不可和其他按键组合", Toast.LENGTH_SHORT).show();
                }else if(viewType == VirtualControllerConfigLoader.VIEW_TYPE_LEFT_ANALOG_STICK || viewType == VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_ANALOG_STICK) {//类型101/102的按键不可与已选中的其他按键组合
                    // A stick is refused if any other key is already checked.
                    if(mAddHandleKeyDialog.getCheckedKeyNum() > 0 && !isChecked){
                        Toast.makeText(mContext.getApplicationContext(), "摇杆不可和其他按键组合", Toast.LENGTH_SHORT).show();
                    }else{
                        this.setPressed(true);
                        invalidate();
                        // This is assigned before the flip so it equals the new checked state; the
                        // earlier invalidate only queues a redraw, which then sees the new values.
                        bShowHLBg = !isChecked;
                        isChecked = !isChecked;//状态取反
                        if(mOnClickStateListener != null){
                            mOnClickStateListener.onClickState(SingleKeyButton.this, isChecked, id);
                        }
                    }
                }else{
                    this.setPressed(true);
                    invalidate();
                    bShowHLBg = !isChecked;
                    isChecked = !isChecked;//状态取反
                    if(mOnClickStateListener != null){
                        mOnClickStateListener.onClickState(SingleKeyButton.this, isChecked, id);
                    }
                }
                // Rejected touches are consumed too, so no other view handles them.
                return true;
            // Falls through to default, so every action, including up and cancel, returns true.
            case MotionEvent.ACTION_UP: {
                //不做响应
            }
            default:
                return true;
        }
    }

    protected int getDefaultStrokeWidth() {
        // 0.4% of the screen height; for example, 2000px gives 8.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.004f);
    }
    protected boolean isFromNetWork(String url) {
        return NetIconCache.isNetworkUrl(url);
    }
    private Drawable resolveDrawable(String url) {
        // A null or empty id means no drawable, which leads onDraw to the outline branch.
        if (url == null || url.length() == 0) {
            return null;
        }

        if (isFromNetWork(url)) {
            // This view is passed to the cache together with the URL.
            return NetIconCache.getDrawable(this.getContext(), url, this);
        } else {
            try {
                return ResourceManager.getDrawable(url);
            } catch (Exception e) {
                return null;
            }
        }
    }
    protected final float getPercent(float size, float percent) {
        // For example, getPercent(200, 63) gives 126.
        return size / 100f * percent;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
