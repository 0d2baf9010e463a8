/*
 * Stands between the video source and a swappable renderer: each frame is forwarded to the current
 * target unless paused or no target is set. The first frame after a pause or reset dispatches
 * event 2, while pausing dispatches event 3. On every frame it also hooks a screenshot listener
 * and a decoded-YUV listener onto a SurfaceViewRenderer target when capture or the after-decode
 * scene needs them. YUV buffers are handed to the app's stream-data listener on a lazily started
 * background thread, with at most 10 pending at once.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.draletro.adapter.xrtc.base.event.EventDispatcher;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.EDataScene;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.utils.ScreenshotHelper;

import io.welvilio.EglRenderer;
import io.welvilio.SurfaceViewRenderer;
import io.welvilio.VideoFrame;
import io.welvilio.VideoSink;

public class ProxyVideoSink implements VideoSink {


    private volatile VideoSink target;
    private volatile boolean firstFrameReported = false;
    private volatile boolean paused = false;
    private EglRenderer.FrameListener frameListener;
    private EglRenderer.YUVFrameListener yuvFrameListener;
    private Handler handler = null;
    private HandlerThread handlerThread = null;
    /**
     * droppedFrames counts every YUV frame that has finished, whether dropped, released or
     * delivered, so framesReceived minus droppedFrames is the number still pending.
     */
    private long droppedFrames = 0;
    private long framesReceived = 0;
    /**
     * These attachment flags keep each listener from being added twice to the same renderer;
     * setTarget and reset clear them so a new renderer gets its own.
     */
    private boolean frameListenerAdded = false;
    private boolean yuvListenerAdded = false;
    private ScreenshotHelper screenshotHelper = ScreenshotHelper.getInstance();

    private void attachListeners() {
        if (!(target instanceof SurfaceViewRenderer)) {
            return;
        }
        SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) target;

        if (screenshotHelper.isCapturing() && !frameListenerAdded) {
            if (frameListener == null) {
                frameListener = new EglRenderer.FrameListener() {
                    @Override
                    public void onFrame(Bitmap bitmap, long timestamp) {
                        screenshotHelper.onScreenshot(bitmap);
                    }
                };
            }
            // Scale 1f asks for full-size bitmaps.
            surfaceViewRenderer.addFrameListener(frameListener, 1f);

            frameListenerAdded = true;
        }
        if (DataCenter3.getInstance().getStreamData().getVideoScene()
                == EDataScene.DATA_SCENE_AFTER_DECODE_WITH_RENDER && !yuvListenerAdded) {
                if (yuvFrameListener == null) {
                    yuvFrameListener = new EglRenderer.YUVFrameListener() {
                        @Override
                        public void onFrame(final VideoFrame.I420Buffer buffer, final int width, final int height, final int yuvStride) {
                            // 未处理的帧过多时直接丢弃
                            if (framesReceived  - droppedFrames >= 10) {
                                framesReceived++;
                                droppedFrames++;
                                buffer.release();
                                return;
                            }
                            framesReceived++;
                            if ( APPListenerHelper.getInstance().getStreamDataListener() != null) {
                                // The thread is started only when the first frame arrives with a
                                // listener registered, and is reused for every frame after that.
                                if (handler == null) {
                                    handlerThread = new HandlerThread("DataIOHandlerThread");
                                    handlerThread.start();
                                    handler = new Handler(handlerThread.getLooper());
                                }
                                try {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The listener is read again because it may have been
                                            // removed between posting and running; this class does
                                            // not release a buffer it has passed to
                                            // onDecodedFrameData.
                                            OnPlayStreamDataListener onPlayStreamDataListener = APPListenerHelper.getInstance().getStreamDataListener();
                                            if (onPlayStreamDataListener != null) {
                                                onPlayStreamDataListener.onDecodedFrameData(buffer, width, height, yuvStride, 0, System.currentTimeMillis());
                                            } else {
                                                buffer.release();
                                            }
                                            droppedFrames++;
                                        }
                                    });
                                } catch (Throwable th) {
                                    // If posting fails, the frame is released and counted so the
                                    // pending count cannot stay inflated.
                                    buffer.release();
                                    droppedFrames++;
                                }
                            } else {
                                buffer.release();
                                droppedFrames++;
                            }

                        }
                    };
                }
                surfaceViewRenderer.addYUVFrameListener(yuvFrameListener);
                yuvListenerAdded = true;
        }
    }

    public synchronized  void setTarget(VideoSink target) {
        // Targets are compared by reference; setting the same renderer again keeps the flags and
        // so avoids duplicate listeners.
        if (this.target != target) {
            frameListenerAdded = false;
            yuvListenerAdded = false;
        }
        this.target = target;
    }

    public synchronized void pauseSink() {
        RtcLogger.log("ProxyVideoSink", "pauseSink");
        EventDispatcher.getInstance().dispatch(3, null, null);
        // Clearing this makes the next forwarded frame dispatch event 2 again.
        this.firstFrameReported = false;
        this.paused = true;
    }

    public synchronized void reset() {
        this.firstFrameReported = false;
        frameListenerAdded = false;
        yuvListenerAdded = false;
    }

    public synchronized void resumeSink() {
        RtcLogger.log("ProxyVideoSink", "resumeSink");
        this.paused = false;
    }

    @Override
    public synchronized void onFrame(VideoFrame videoFrame) {
        if (this.paused) {
            return;
        }

        VideoSink savedTarget = this.target;
        if (savedTarget == null) {
            return;
        }

        // Checked on every frame, so listeners attach as soon as a capture starts or the video
        // scene switches.
        attachListeners();

        // Event 2 is dispatched only after the first frame has been passed to the target.
        savedTarget.onFrame(videoFrame);

        if (!this.firstFrameReported) {
            this.firstFrameReported = true;
            EventDispatcher.getInstance().dispatch(2, null, null);
        }
    }
    // Names the presenter uses.
    public void pause() {
        pauseSink();
    }

    public void resume() {
        resumeSink();
    }
}
