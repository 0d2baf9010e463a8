package io.welvilio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the RTC library's GL renderer view (not in the tree). This host has no GL: between
// init() and release() each frame handed to onFrame counts as drawn, and the frame and YUV
// listeners get it (a frame listener with a scale above 0 gets an ARGB bitmap of the frame).
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private final List<EglRenderer.YUVFrameListener> yuvListeners = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private boolean enableHardwareScaler;
    private int scalingType;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        running = false;
        frameListeners.clear();
        yuvListeners.clear();
    }

    /** Drops the EGL context (software rendering takes the surface); frames are no longer drawn. */
    public void removeEglCtx() {
        running = false;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(new FrameListener(listener, scale));
    }

    public void addYUVFrameListener(EglRenderer.YUVFrameListener listener) {
        yuvListeners.add(listener);
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.enableHardwareScaler = enabled;
    }

    public void setScalingType(int scalingType) {
        this.scalingType = scalingType;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!running) {
            return;
        }
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        for (FrameListener l : frameListeners) {
            l.listener.onFrame(l.scale > 0 && i420 != null ? toBitmap(i420, l.scale) : null, frame.getTimestampNs());
        }
        if (i420 != null) {
            for (EglRenderer.YUVFrameListener l : yuvListeners) {
                l.onFrame(i420, i420.getWidth(), i420.getHeight(), i420.getStrideY());
            }
        }
    }

    private static Bitmap toBitmap(VideoFrame.I420Buffer i420, float scale) {
        int w = Math.max(1, (int) (i420.getWidth() * scale));
        int h = Math.max(1, (int) (i420.getHeight() * scale));
        ByteBuffer yPlane = i420.getDataY();
        ByteBuffer uPlane = i420.getDataU();
        ByteBuffer vPlane = i420.getDataV();
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = (int) (y / scale);
            for (int x = 0; x < w; x++) {
                int sx = (int) (x / scale);
                int luma = yPlane.get(sy * i420.getStrideY() + sx) & 0xff;
                int u = (uPlane.get(sy / 2 * i420.getStrideU() + sx / 2) & 0xff) - 128;
                int v = (vPlane.get(sy / 2 * i420.getStrideV() + sx / 2) & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static class FrameListener {
        final EglRenderer.FrameListener listener;
        final float scale;

        FrameListener(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }
}
