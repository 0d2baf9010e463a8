/*
 * Shows short messages through two shared static Toasts: toastMake for plain text and toast for a
 * custom view. Each show path cancels the other Toast before showing its own, so only one is
 * visible at a time. Both are created once from the application context and then reused, with
 * their text, view, gravity and duration overwritten on each call; showCacheView drops the
 * custom-view Toast so the next view call creates a new one.
 */
package com.brivetor.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisazo.base.R;

public class ToastUtils {

    /**
     * Custom-view Toast reused by showView until showCacheView clears it.
     */
    private static Toast toast;
    /**
     * Text Toast created lazily by showToastCenter or showToastUp and reused by both.
     */
    private static Toast toastMake;

    /**
     * Short-duration text shown near the top of the screen through showToastUp.
     */
    public static void showToastShort(Context context,String content) {
        showToastUp(context, content, Toast.LENGTH_SHORT);
    }

    /**
     * Builds a dark grey layout with centered white 30sp text and shows it as the centered
     * custom-view Toast; any failure is logged.
     */
    public static void setToastStringTxt(Context context,String toastStr) {
        if (context == null) return;
        try {
            RelativeLayout layout = new RelativeLayout(context.getApplicationContext());
            layout.setBackgroundColor(Color.parseColor("#4A4A4A"));
            TextView tv = new TextView(context.getApplicationContext());
            tv.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(30);
            tv.setGravity(Gravity.CENTER);
            layout.addView(tv);
            tv.setText(toastStr);
            showView(context,layout);
        } catch (Exception e) {
            Log.e("ToastUtils", "setToastStringTxt error", e);
        }
    }

    /**
     * Same as the two-argument overload but uses the shape_toast drawable as background, 48/24
     * pixel padding, 0.8 alpha and the given text size.
     */
    public static void setToastStringTxt(Context context,String toastStr, int textSize) {
        if (context == null) return;
        try {
            RelativeLayout layout = new RelativeLayout(context.getApplicationContext());
            TextView tv = new TextView(context.getApplicationContext());
            layout.setBackground(context.getResources().getDrawable(R.drawable.shape_toast));
            tv.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(0xFFFFFFFF);
            tv.setPadding(48, 24, 48, 24);
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setAlpha(0.8f);
            layout.addView(tv);
            tv.setText(toastStr);
            showView(context,layout);
        } catch (Exception e) {
            Log.e("ToastUtils", "setToastStringTxt with size error", e);
        }
    }

    /**
     * Resolves the string resource and shows it through the two-argument setToastStringTxt.
     */
    public static void setToastStringInt(Context context, int toastRes) {
        String toastStr = context.getResources().getString(toastRes);
        setToastStringTxt(context,toastStr);
    }


    /**
     * 显示中央Toast
     */
    public static void showToastCenter(Context context, String tostContent, int delayCloseTime){
        try {
            // The first call's text and duration only seed creation; both are set again right
            // after, so later calls change them too.
            if(toastMake == null) {
                toastMake = Toast.makeText(context.getApplicationContext(), tostContent, delayCloseTime);
            }
            toastMake.setText(tostContent);
            toastMake.setDuration(delayCloseTime);
            toastMake.setGravity(Gravity.CENTER,0,0);
            showMake();
        } catch (Exception e) {
            Log.e("ToastUtils", "showToastCenter error", e);
        }
    }

    /**
     * 显示中央偏上Toast
     */
    public static void showToastUp(Context context, String tostContent, int delayCloseTime){
        if (context == null) return;
        try {
            if(toastMake == null) {
                toastMake = Toast.makeText(context.getApplicationContext(), tostContent, delayCloseTime);
            }
            toastMake.setText(tostContent);
            toastMake.setDuration(delayCloseTime);
            int mHeight = StaticUtils.getDisplayMetricsHeight(context);
            // Centered, then moved up by half the screen height minus 60 pixels, for example a
            // 1080-pixel-high screen gives an offset of -(540 - 60) = -480, about 60 pixels below
            // the top.
            toastMake.setGravity(Gravity.CENTER,0,-(mHeight/2 - 60));
            showMake();
        } catch (Exception e) {
            Log.e("ToastUtils", "showToastUp error", e);
        }
    }

    /**
     * Cancels the custom-view Toast first so it does not overlap the text Toast.
     */
    private static void showMake() {
        if(toast != null){
            toast.cancel();
        }
        if(toastMake != null){
            toastMake.show();
        }
    }

    /**
     * Mirror of showMake: cancels the text Toast and shows the custom-view Toast.
     */
    private static void showToast() {
        if(toastMake != null){
            toastMake.cancel();
        }
        if(toast != null){
            toast.show();
        }
    }

    private static void showView(Context context, View showV) {
        // Only the first call uses this context; later calls reuse the Toast and only replace its
        // view.
        if(toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        try {
            toast.setView(showV);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            showToast();
        } catch (Exception e) {
            Log.e("ToastUtils", "showView error", e);
        }

    }

    /**
     * Cancels and releases the custom-view Toast so the next showView builds a new one.
     */
    public static void showCacheView() {
        try {
            if(toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {
            Log.e("ToastUtils", "showCacheView error", e);
        }
    }

}
