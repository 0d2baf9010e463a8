/*
 * Shows the remote video on a SurfaceView whose measured size keeps a desired aspect ratio inside
 * the space the parent offers. The ratio comes from the stream or default sizes in DataCenter3,
 * from the full-screen path, or from video size updates posted to the main thread. Each measure
 * passes the fitted size to the touch dispatcher and the channel listener, so touch mapping
 * follows the picture. Key events are caught before the IME, reported to app listeners, then
 * offered to the input callbacks. The touch and input paths act only after setTouchEventDispatcher
 * and setInputCallbacks supply their targets, since both are null-checked.
 */
package com.draletro.play.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.draletro.adapter.contract.RefreshableStreamView;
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
import com.draletro.play.utils.AppExecutors;

public class StreamView extends SurfaceView implements RefreshableStreamView {

    private static final String TAG = "StreamView";
    /**
     * Width-to-height ratio used by onMeasure; the initial 0 means plain SurfaceView measuring.
     * The methods of this class only store values of at least 1, because each divides the longer
     * side by the shorter.
     */
    private double desiredAspectRatio;
    private TouchEventDispatcher mTouchDispatcher;
    private int mMeasuredW;
    private int mMeasuredH;

    public StreamView(Context context) {
        super(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private InputCallbacks inputCallbacks;

    /**
     * 获取View初始的宽高比
     *
     * @return 宽高比
     */
    private double getDefaultRatio() {
        // Prefers the live stream size when both sides are positive, otherwise the default size,
        // and always divides the longer side by the shorter, so 720x1280 and 1280x720 both give
        // about 1.78. If the default sizes are used and the shorter one is 0, the double division
        // gives Infinity or NaN instead of throwing.
        int W, H;
        //取流画面宽高比
        if (DataCenter3.getInstance().getStreamData().streamHeight > 0 && DataCenter3.getInstance().getStreamData().streamWidth > 0) {
            //取较大边为宽,较小边为高
            if (DataCenter3.getInstance().getStreamData().streamWidth > DataCenter3.getInstance().getStreamData().streamHeight) {
                W = DataCenter3.getInstance().getStreamData().streamWidth;
                H = DataCenter3.getInstance().getStreamData().streamHeight;

            } else {
                W = DataCenter3.getInstance().getStreamData().streamHeight;
                H = DataCenter3.getInstance().getStreamData().streamWidth;
            }
        } else {
            if (DataCenter3.getInstance().getStreamData().defaultWidth > DataCenter3.getInstance().getStreamData().defaultHeight) {
                W = DataCenter3.getInstance().getStreamData().defaultWidth;
                H = DataCenter3.getInstance().getStreamData().defaultHeight;
            } else {
                W = DataCenter3.getInstance().getStreamData().defaultHeight;
                H = DataCenter3.getInstance().getStreamData().defaultWidth;
            }
        }
        return (double) W / H;
    }

    /**
     * 在给定宽高的容器中,指定宽高比,返回能容纳的最大宽高
     *
     * @param contain_w     容器宽
     * @param contain_h     容器高
     * @param desiredAspect 指定的宽高比
     * @return 返回最适配的宽高
     */
    private int[] getMaxWH(int contain_w, int contain_h, double desiredAspect) {
        // The ratio is read against the container's orientation: for a landscape container it is
        // width over height, for a portrait or square one height over width. Landscape 2400x1080
        // at 16:9 gives 1080*16/9 = 1920, which is under 2400, so 1920x1080. Portrait 1080x2400
        // gives 1920, which is not over 2400, so 1080x1920. The int casts truncate the results.
        int[] wh = new int[2];
        if (contain_w > contain_h) {
            if (contain_w > contain_h * desiredAspect) {
                wh[1] = contain_h;
                wh[0] = (int) (contain_h * desiredAspect);
            } else {
                wh[0] = contain_w;
                wh[1] = (int) (contain_w / desiredAspect);
            }
        } else {
            // Height-limited case for a tall container: 1080x1600 at 16:9 gives 1920, which
            // exceeds 1600, so the result is 900x1600.
            if (contain_w * desiredAspect > contain_h) {
                wh[1] = contain_h;
                wh[0] = (int) (contain_h / desiredAspect);
            } else {
                wh[0] = contain_w;
                wh[1] = (int) (contain_w * desiredAspect);
            }
        }
        return wh;
    }

    /**
     * 获取View按指定宽高比能展示的最大宽高
     *
     * @param view  目标View
     * @param ratio 指定的宽高比
     * @return 最大宽高,View为空时均为MATCH_PARENT
     */
    private int[] getTargetViewWH(View view, double ratio) {
        int[] wh = new int[2];
        // Only a null view yields MATCH_PARENT (-1) for both sides; a view not yet laid out
        // reports 0x0, and getMaxWH then returns 0x0.
        if (view == null) {
            wh[0] = FrameLayout.LayoutParams.MATCH_PARENT;
            wh[1] = FrameLayout.LayoutParams.MATCH_PARENT;
            return wh;
        }
        return getMaxWH(view.getWidth(), view.getHeight(), ratio);
    }

    public View getDecorView() {
        return this;
    }

    @Override
    public void init() {
        setFocusableInTouchMode(true);
        // The surface goes on the media overlay layer in every scene except the
        // after-decode-with-render one.
        if (DataCenter3.getInstance().getStreamData().getVideoScene() != EDataScene.DATA_SCENE_AFTER_DECODE_WITH_RENDER) {
            setZOrderMediaOverlay(true);
        }
        setFocusable(true);
        // Taking focus is what lets key events reach onKeyPreIme below.
        requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(true);
            setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Listeners hear about every key event, handled or not, before the callbacks get a chance;
        // the value 2065 is passed through as is.
        if (PlayConfig.getInstance().isInputControllerEnabled()) {
            APPListenerHelper.getInstance().dispatchOnInputControllerListener(this, keyCode, event);
        } else {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2065, keyCode, event.getAction(), event.getSource(), "按键事件");
        }
        // Only ACTION_DOWN and ACTION_UP reach the callbacks. A true result consumes the event
        // before the IME sees it; otherwise the default handling runs.
        if (inputCallbacks != null && DataCenter3.getInstance().getControl().isKeyboardInputEnabled()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (inputCallbacks.handleKeyDown(event)) {
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (inputCallbacks.handleKeyUp(event)) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 按指定宽高比测量View大小
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未指定宽高比时按默认方式测量
        if (desiredAspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec sizes are used whatever the spec mode, so the view fits itself into the full
        // space the parent offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int[] adaptW_H = getMaxWH(w, h, desiredAspectRatio);
        w = adaptW_H[0];
        h = adaptW_H[1];
        // A zero side is not passed to the touch dispatcher, but it is still set as the measured
        // size and sent to the channel listener.
        if (h != 0 && w != 0 && mTouchDispatcher != null) {
            mTouchDispatcher.setViewSize(w, h);
        }
        VIULogger.water(VIULogger.DEBUG, TAG, "onMeasure: w:" + w + ", h: " + h);
        mMeasuredW = w;
        mMeasuredH = h;
        setMeasuredDimension(w, h);
        // 刷新触摸布局大小
        if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
            APPListenerHelper.getInstance().getOnChannelListener().refreshTouchLayout(w, h);
        }
    }

    @Override
    public void refreshViewPosition() {
        int gravity = OrientationHelper.getGravity();
        VIULogger.water(VIULogger.WATER, TAG, "refresh view, gravity: " + OrientationHelper.getGravityName());
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    /**
     * 计算出View不超出Container,等比缩放后的宽高
     * 且与VideoSize宽高比一致
     */
    public void setDefaultSurfaceViewSize() {
        // Resets the ratio from the stream or default size, then sizes the surface buffer to the
        // largest box of that ratio within the view's current size. Before the first layout that
        // box is 0x0.
        setDesiredAspectRatio(getDefaultRatio());
        if (getHolder() != null) {
            // 默认为视频流画面宽高比
            int[] wh = getTargetViewWH(this, desiredAspectRatio);
            getHolder().setFixedSize(wh[0], wh[1]);
        }
    }

    @Override
    public void setDesiredAspectRatio(double ratio) {
        VIULogger.water(VIULogger.DEBUG, TAG, "setDesiredAspectRatio: " + ratio);
        desiredAspectRatio = ratio;
    }

    @Override
    public void setInputCallbacks(InputCallbacks inputCallbacks) {
        this.inputCallbacks = inputCallbacks;
    }

    @Override
    public void setTouchEventDispatcher(TouchEventDispatcher dispatcher) {
        this.mTouchDispatcher = dispatcher;
    }

    @Override
    public void updateScaleType(boolean isFullScreen, int h, int w) {
        // The parameters arrive as h then w, but the ratio is longer over shorter, so their order
        // does not change it. In full screen the surface buffer takes the real display size, while
        // onMeasure still keeps the view to the ratio.
        if (isFullScreen) {
            //全屏时设置视频窗口填满屏幕
            DisplayMetrics metrics = DeviceUtils.getControlRealDisplayMetrics();
            double ratio;
            if (w > h) {
                ratio = (double) w / h;
            } else {
                ratio = (double) h / w;
            }
            setDesiredAspectRatio(ratio);
            VIULogger.water(VIULogger.DEBUG, TAG, "Full setFixedSize, W: " + metrics.widthPixels + ", H:" + metrics.heightPixels);
            if (getHolder() != null) {
                getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);
            }
        } else {
            //原始窗口
            setDefaultSurfaceViewSize();
        }
    }

    /**
     * 根据视频宽高设置宽高比
     */
    @Override
    public void updateWHVideoSize(final int w, final int h) {
        // The ratio is computed on the caller's thread and applied on the main thread, where
        // measuring also runs; 1920x1080 gives about 1.78, widened from float into the double
        // field. When full screen applies, LPViewManager handles sizing and the ratio stays
        // unchanged. Both branches then call requestLayout, which re-runs onMeasure.
        float aspect;
        if (w > h) {
            aspect = (float) w / h;
        } else {
            aspect = (float) h / w;
        }
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ScreenTimeoutHelper.shouldUseFullScreen(getContext())) {
                    LPViewManager.getInstance().updateFullScreen();
                } else {
                    desiredAspectRatio = aspect;
                }
                requestLayout();
            }
        });
    }
}
