/*
 * RelativeLayout container whose children may draw outside its bounds and padding, because
 * clipping is turned off for both. It logs its size on each measure, layout and draw pass.
 * showTouchWrapperView(true) paints it solid blue so its area can be seen, and false makes the
 * background transparent.
 */
package com.controller.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.draletro.core.common.log.VIULogger;

public class TouchWrapperView extends RelativeLayout {

    private static String TAG = "GamePadManager.TouchWrapperView";

    public TouchWrapperView(Context context) {
        super(context);

        this.setClipChildren(false) ;
        this.setClipToPadding(false);
    }



    /**
     * getWidth and getHeight report the size from the last layout, so this log shows the previous
     * size, not the one just measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        VIULogger.water(VIULogger.DEBUG, TAG, "onMeasure RelativeLayout  w: " + this.getWidth() + " H: " + this.getHeight());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        VIULogger.water(VIULogger.DEBUG, TAG, "onLayout RelativeLayout  w: " + this.getWidth() + " H: " + this.getHeight());
    }

    /**
     * As a ViewGroup, this layout skips onDraw until it has a background, so this log may first
     * appear after showTouchWrapperView sets one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        VIULogger.water(VIULogger.DEBUG, TAG, "onDraw RelativeLayout  w: " + this.getWidth() + " H: " + this.getHeight());

    }

    public void showTouchWrapperView(boolean status){
        if (status){
            // Color value 0 is fully transparent, which hides the area again while keeping the
            // view in place.
            this.setBackgroundColor(Color.rgb(0, 0, 255));
        }else {
            this.setBackgroundColor(0);
        }
    }

}
