/*
 * Stream view that keeps an aspect ratio. onMeasure fits the largest rectangle of that ratio into
 * the offered space, reports the size to the touch dispatcher and the channel listener, and sets
 * it as the measured size. The ratio comes from setDesiredAspectRatio, from applyFixedSize (stream
 * or screen dimensions in DataCenter3), from updateScaleType, or from updateWHVideoSize on the
 * main thread. Key events go to app listeners first, then to the input callbacks before the IME
 * sees them.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draletro.adapter.contract.RefreshableStreamView;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.core.api.ScreenTimeoutHelper;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.OrientationHelper;
import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.api.EDataScene;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.ui.InputCallbacks;
import com.draletro.play.utils.AppExecutors;

import io.welvilio.SurfaceViewRenderer;

public class VRTCRenderView extends SurfaceViewRenderer implements RefreshableStreamView {
    /**
     * Long side over short side; 0 means unset, and onMeasure then falls back to default
     * measuring.
     */
    private double aspectRatio;
    private InputCallbacks inputCallbacks;
    private int measuredHeight;
    private int measuredWidth;

    /**
     * Optional; when it is null, onMeasure skips the size notification.
     */
    private TouchEventDispatcher touchEventDispatcher;

    public VRTCRenderView(Context context) {
        super(context);
    }

    public VRTCRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Fits a rectangle of the given aspect ratio into the bounds; returns {width, height}.
    private int[] computeFixedSize(int width, int height, double ratio) {
        double fittedWidth;
        double heightValue;
        int[] size = new int[2];
        double widthValue = (double) width;
        // Landscape bounds: the width is derived from the height. For example, 2400x1080 with
        // ratio 1.778 gives a fitted width of 1920, which fits, so the result is {1920, 1080}. If
        // the fitted width would overflow, the width is kept and the height becomes width / ratio;
        // results are truncated to int.
        if (widthValue > ((double) height)) {
            heightValue = (double) height;
            Double.isNaN(heightValue);
            fittedWidth = heightValue * ratio;
            if (widthValue > fittedWidth) {
                size[1] = height;
                size[0] = (int) fittedWidth;
            } else {
                size[0] = width;
                Double.isNaN(widthValue);
                size[1] = (int) (widthValue / ratio);
            }
        } else {
            // Portrait or square bounds: the height is width * ratio. For example, 1080x2400 with
            // 1.778 gives 1920, which is under 2400, so the result is {1080, 1920}. If that height
            // would overflow, it is capped and the width becomes height / ratio.
            Double.isNaN(widthValue);
            double fittedHeight = widthValue * ratio;
            double maxHeight = (double) height;
            int comparison = (fittedHeight > maxHeight ? 1 : (fittedHeight == maxHeight ? 0 : -1));
            size[1] = comparison > 0 ? height : (int) fittedHeight;
            if (comparison > 0) {
                Double.isNaN(maxHeight);
                width = (int) (maxHeight / ratio);
            }
            size[0] = width;
        }
        return size;
    }

    private int[] computeViewSize(View view, double ratio) {
        int[] size = new int[2];
        if (view == null) {
            // {-1, -1} marks a missing view; applyFixedSize always passes this view, so this value
            // never reaches it.
            size[1] = -1;
            size[0] = -1;
            return size;
        }
        return computeFixedSize(view.getWidth(), view.getHeight(), ratio);
    }

    private double getDefaultRatio() {
        int iMax;
        int iMin;
        // Stream dimensions are used only when both are positive; otherwise the screen size is
        // used. In both cases the result is larger over smaller, so a 1080x2340 screen gives about
        // 2.167.
        if (DataCenter3.getInstance().getStreamData().targetUuid <= 0 || DataCenter3.getInstance().getStreamData().playModeData <= 0) {
            if (DataCenter3.getInstance().getStreamData().screenWidth > DataCenter3.getInstance().getStreamData().screenHeight) {
                iMax = DataCenter3.getInstance().getStreamData().screenWidth;
                iMin = DataCenter3.getInstance().getStreamData().screenHeight;
            } else {
                iMax = DataCenter3.getInstance().getStreamData().screenHeight;
                iMin = DataCenter3.getInstance().getStreamData().screenWidth;
            }
        } else {
            if (DataCenter3.getInstance().getStreamData().playModeData > DataCenter3.getInstance().getStreamData().targetUuid) {
                iMax = DataCenter3.getInstance().getStreamData().playModeData;
                iMin = DataCenter3.getInstance().getStreamData().targetUuid;
            } else {
                iMax = DataCenter3.getInstance().getStreamData().targetUuid;
                iMin = DataCenter3.getInstance().getStreamData().playModeData;
            }
        }
        return (double) iMax / iMin;
    }

    /**
     * Resets the ratio to the default, then fixes the surface buffer to the largest rectangle of
     * that ratio inside the view's current size. A view not laid out yet (0x0) gives {0, 0}.
     */
    public void applyFixedSize() {
        setDesiredAspectRatio(getDefaultRatio());
        if (getHolder() != null) {
            int[] viewSize = computeViewSize(this, this.aspectRatio);
            getHolder().setFixedSize(viewSize[0], viewSize[1]);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        RtcLogger.debug("RTCRenderView", "dispatchKeyEvent: KeyEvent: " + keyEvent.toString());
        return super.dispatchKeyEvent(keyEvent);
    }

    public View getDecorView() {
        return this;
    }

    @Override
    public void init() {
        setFocusableInTouchMode(true);
        // Media-overlay z-order is skipped only for the after-decode-with-render scene.
        if (DataCenter3.getInstance().getStreamData().getVideoScene() != EDataScene.DATA_SCENE_AFTER_DECODE_WITH_RENDER) {
            setZOrderMediaOverlay(true);
        }
        setFocusable(true);
        requestFocus();
        // setDefaultFocusHighlightEnabled exists from API 26 on, so the focus highlight is turned
        // off only on those versions.
        if (Build.VERSION.SDK_INT >= 26) {
            setFocusable(true);
            setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Every key is first reported to an app listener: the controller listener in controller
        // mode, otherwise the play-status listener with 2065 and the key's code, action and
        // source.
        if (PlayConfig.getInstance().isControllerMode()) {
            APPListenerHelper.getInstance().dispatchOnInputControllerListener(this, keyCode, keyEvent);
        } else {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2065, keyCode, keyEvent.getAction(), keyEvent.getSource(), "\u6309\u952e\u4e8b\u4ef6");
        }
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP. The event is consumed only when key input
        // is enabled and the callback handles it; otherwise normal pre-IME handling runs.
        if (this.inputCallbacks != null && DataCenter3.getInstance().getControl().isKeyInputEnabled()) {
            if (keyEvent.getAction() == 0) {
                if (this.inputCallbacks.handleKeyDown(keyEvent)) {
                    return true;
                }
            } else if (keyEvent.getAction() == 1 && this.inputCallbacks.handleKeyUp(keyEvent)) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double ratio = this.aspectRatio;
        // Without a ratio, the view measures like a plain SurfaceView.
        if (ratio == 0.0d) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int meetingId = DataCenter3.getInstance().getStreamData().meetingId;
        int[] fixedSize = computeFixedSize(specWidth, specHeight, ratio);
        int width = fixedSize[0];
        int height = fixedSize[1];
        // The touch dispatcher is notified only when both sides are non-zero.
        if (!(height == 0 || width == 0)) {
            TouchEventDispatcher dispatcher = this.touchEventDispatcher;
            if (dispatcher != null) {
                dispatcher.onSizeChanged(width, height);
            }
        }
        this.measuredWidth = width;
        this.measuredHeight = height;
        if (VIULogger.willProcessWater(3)) {
            VIULogger.water(VIULogger.DEBUG, "RTCRenderView", "onMeasure: w:" + width + ", h: " + height);
        }
        setMeasuredDimension(width, height);
        // The channel listener gets every measured size, including zero.
        if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
            APPListenerHelper.getInstance().getOnChannelListener().refreshTouchLayout(width, height);
        }
    }


    @Override
    public void refreshViewPosition() {
        int gravity = OrientationHelper.getGravity();
        VIULogger.water(VIULogger.WATER, "RTCRenderView", "refresh view, gravity: " + OrientationHelper.getGravityName());
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    @Override
    public void setDesiredAspectRatio(double ratio) {
        VIULogger.water(VIULogger.DEBUG, "RTCRenderView", "setDesiredAspectRatio: " + ratio);
        this.aspectRatio = ratio;
    }

    @Override
    public void setInputCallbacks(InputCallbacks callbacks) {
        this.inputCallbacks = callbacks;
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher dispatcher) {
        this.touchEventDispatcher = dispatcher;
    }

    @Override
    public void updateScaleType(boolean fullScreen, int videoWidth, int videoHeight) {
        // Full screen takes the ratio from the video (long side over short side) but fixes the
        // buffer to the real display pixels. Otherwise the default ratio and the view's size
        // decide.
        if (fullScreen) {
            DisplayMetrics appDisplayMetrics = DeviceUtils.getControlRealDisplayMetrics();
            double width = (double) videoWidth;
            double height = (double) videoHeight;
            double ratio = width > height ? width / height : height / width;
            setDesiredAspectRatio(ratio);
            VIULogger.water(VIULogger.DEBUG, "RTCRenderView", "Full setFixedSize, W: " + appDisplayMetrics.widthPixels + ", H:" + appDisplayMetrics.heightPixels);
            if (getHolder() != null) {
                getHolder().setFixedSize(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels);
                return;
            }
            return;
        }
        applyFixedSize();
    }

    @Override
    public void updateWHVideoSize(int width, int height) {
        // Computed on the caller's thread; for example, 720x1280 gives 1.778.
        float ratio = width > height ? ((float) width) / ((float) height) : ((float) height) / ((float) width);
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // In full-screen mode the ratio is not stored and LPViewManager updates instead.
                // requestLayout then re-runs onMeasure with whatever ratio is set.
                if (ScreenTimeoutHelper.shouldUseFullScreen(VRTCRenderView.this.getContext())) {
                    LPViewManager.getInstance().updateFullScreen();
                } else {
                    VRTCRenderView.this.aspectRatio = (double) ratio;
                }
                VRTCRenderView.this.requestLayout();
            }
        });
    }
}
