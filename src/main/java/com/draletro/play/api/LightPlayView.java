/*
 * Stacks the stream surface, a float layer for input boxes and lazily made text overlays in one
 * FrameLayout. The surface sits at child index 0, the float layer above it, and each overlay is
 * added on top. setupEventHandler and inflate may come in either order, because whichever runs
 * second hands the current surface to the handler. With drag mode off, disabled touch is
 * intercepted and swallowed here. With drag mode on, every touch is intercepted and moves the
 * surface by translation, which cancelDragOnTouchListener resets to zero.
 */
package com.draletro.play.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.VRTCRenderView;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.binding.video.LPEventHandler;
import com.draletro.play.ui.StreamView;

/**
 * The play view the app puts in its layout. inflate() creates the stream surface for the stream
 * protocol (RTC protocols 1/4: VRTCRenderView, others: StreamView); it also holds an info overlay,
 * a zoom tip and the drag (zoom) mode.
 */
public class LightPlayView extends FrameLayout {
    /**
     * The current stream surface; null before inflate() and after removeLpViews().
     */
    private SurfaceView streamView;
    /** The scene windows' input boxes (FloatInputManager) over the stream. */
    private RelativeLayout floatLayer;
    /**
     * Created by the first showInfo(true) and kept after that; hiding only changes its visibility.
     */
    private TextView infoView;
    /**
     * Created by the first showTipsView(); hideTipsView only hides it and never removes it.
     */
    private TextView tipsView;
    private LPEventHandler eventHandler;
    /**
     * When false, touches never reach the children and are consumed by this view.
     */
    private boolean touchEnabled = true;
    /**
     * Drag mode flag; while it is set, this view takes every touch to move the surface.
     */
    private boolean inZoom;
    /**
     * Screen coordinates of the previous drag event, so each move adds only the distance since
     * then, whatever the surface's translation.
     */
    private float lastX;
    private float lastY;

    public LightPlayView(Context context) {
        super(context);
    }

    public LightPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** (Re)creates the stream surface for the current protocol. */
    public void inflate() {
        // Drops any earlier surface first, so repeated calls never leave two surfaces stacked.
        removeLpViews();
        int protocol = RtcConfig.getStreamProtocol();
        // Example: protocol 4 gives a VRTCRenderView, protocol 2 gives a StreamView.
        streamView = (protocol == 1 || protocol == 4) ? new VRTCRenderView(getContext()) : new StreamView(getContext());
        // Index 0 keeps the new surface beneath the float layer and any overlays that already
        // exist.
        addView(streamView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The float layer is made once and survives re-inflation; only the surface is replaced.
        if (floatLayer == null) {
            floatLayer = new RelativeLayout(getContext());
            addView(floatLayer, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The layer is handed to FloatInputManager on every inflate, not just the first.
        FloatInputManager.getInstance().attach(getContext(), floatLayer);
        // A handler set earlier through setupEventHandler gets the replacement surface here.
        if (eventHandler != null) {
            eventHandler.setStreamView(streamView);
        }
    }

    /**
     * Removes only the surface; the float layer and overlays stay in place.
     */
    public void removeLpViews() {
        if (streamView != null) {
            removeView(streamView);
            streamView = null;
        }
    }

    public SurfaceView getStreamView() {
        return streamView;
    }

    /**
     * The handler is kept so a later inflate can pass it the new surface.
     */
    public void setupEventHandler(LPEventHandler handler) {
        this.eventHandler = handler;
        if (handler != null && streamView != null) {
            handler.setStreamView(streamView);
        }
    }

    /**
     * The listener is stored in the shared APPListenerHelper, not in this view.
     */
    public void setOnChannelListener(OnChannelListener listener) {
        APPListenerHelper.getInstance().setOnChannelListener(listener);
    }

    public void enableTouch(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting when touch is off or drag mode is on sends the whole gesture to
        // onTouchEvent here instead of to the surface or float layer.
        return !touchEnabled || inZoom || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag mode with no surface falls back to the normal path.
        if (!inZoom || streamView == null) {
            // Returning true while touch is disabled consumes the event so nothing else handles
            // it.
            return !touchEnabled || super.onTouchEvent(event);
        }
        // drag mode: moves the stream surface with the finger
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on DOWN is needed to receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: the last raw x is 100 and the event's raw x is 130, so a translation of
                // 20 becomes 50.
                streamView.setTranslationX(streamView.getTranslationX() + event.getRawX() - lastX);
                streamView.setTranslationY(streamView.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            // Up, cancel and extra-pointer events are consumed without moving the surface.
            default:
                return true;
        }
    }

    public boolean isInZoom() {
        return inZoom;
    }

    public void setDragOnTouchListener() {
        // Takes effect from the next touch event, through the interception above.
        inZoom = true;
    }

    public void cancelDragOnTouchListener() {
        // Leaving drag mode also puts the surface back at its untranslated position.
        inZoom = false;
        if (streamView != null) {
            streamView.setTranslationX(0);
            streamView.setTranslationY(0);
        }
    }

    public void showTipsView() {
        if (tipsView == null) {
            tipsView = overlay(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tipsView.setText("Drag to move the picture");
        }
        tipsView.setVisibility(View.VISIBLE);
    }

    public void hideTipsView() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    public void showInfo(boolean show) {
        // Hiding never creates the overlay; only showing creates it, and only on first use.
        if (show && infoView == null) {
            infoView = overlay(Gravity.TOP | Gravity.START);
        }
        if (infoView != null) {
            infoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isInfoShow() {
        return infoView != null && infoView.getVisibility() == View.VISIBLE;
    }

    public void setInfoText(CharSequence text) {
        // Goes through showInfo(true) so infoView exists before setText is called.
        showInfo(true);
        infoView.setText(text);
    }

    /** Re-lays out the stream surface after a full-screen change. */
    public void updateFullScreenMode() {
        if (streamView != null) {
            streamView.requestLayout();
        }
    }

    /**
     * Each call adds a new TextView as the last child, so it draws above the surface and float
     * layer; callers keep it and reuse it.
     */
    private TextView overlay(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x99000000);
        tv.setPadding(12, 6, 12, 6);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }
}
