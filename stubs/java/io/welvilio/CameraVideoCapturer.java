/*
 * Imitates a camera capturer with a timer: startCapture reports the camera opening and a
 * successful start, then a single-thread scheduler hands the observer one synthetic frame per
 * period, and stopCapture shuts the scheduler down and reports the camera closed. The surface
 * texture helper and the context are ignored, and this stub never raises a camera error.
 */
package io.welvilio;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Stand-in for the native streaming engine's camera capturer (the device camera is not here):
// it "opens" the front or back camera and delivers frames of the requested size at the requested
// rate, each a fresh I420 picture whose luma carries the frame number.
public class CameraVideoCapturer extends VideoCapturer {
    public static interface CameraEventsHandler {
        void onCameraClosed();
        void onCameraDisconnected();
        void onCameraError(String errorDescription);
        void onCameraFreezed(String errorDescription);
        void onCameraOpening(String cameraName);
        void onFirstFrameAvailable();
    }

    private final boolean frontFacing;
    private final CameraEventsHandler eventsHandler;
    private CapturerObserver observer;
    private ScheduledExecutorService ticker;
    private int frameNumber;

    public CameraVideoCapturer(Context context, boolean frontFacing, CameraEventsHandler eventsHandler) {
        this.frontFacing = frontFacing;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(final int width, final int height, int framerate) {
        eventsHandler.onCameraOpening(frontFacing ? "Camera 1, Facing front" : "Camera 0, Facing back");
        observer.onCapturerStarted(true);
        frameNumber = 0;
        ticker = Executors.newSingleThreadScheduledExecutor();
        // The period is whole milliseconds, so 30 fps gives 33 ms, about 30.3 frames a second.
        ticker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (frameNumber == 0) {
                    eventsHandler.onFirstFrameAvailable();
                }
                observer.onFrameCaptured(new VideoFrame(new Picture(width, height, frameNumber++), 0, System.nanoTime()));
            }
        }, 0, 1000 / Math.max(1, framerate), TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (ticker != null) {
            ticker.shutdown();
            ticker.awaitTermination(1, TimeUnit.SECONDS);
            ticker = null;
            observer.onCapturerStopped();
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A captured picture: I420, luma filled with the frame number, chroma neutral. */
    public static final class Picture implements VideoFrame.Buffer {
        private final int width;
        private final int height;
        public final byte[] data;

        Picture(int width, int height, int frameNumber) {
            this.width = width;
            this.height = height;
            data = new byte[width * height * 3 / 2];
            java.util.Arrays.fill(data, 0, width * height, (byte) frameNumber);
            java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public VideoFrame.I420Buffer toI420() {
            int lumaSize = width * height;
            int chromaSize = lumaSize / 4;
            return new VideoFrame.I420Buffer(width, height,
                    java.nio.ByteBuffer.wrap(data, 0, lumaSize).slice(), width,
                    java.nio.ByteBuffer.wrap(data, lumaSize, chromaSize).slice(), width / 2,
                    java.nio.ByteBuffer.wrap(data, lumaSize + chromaSize, chromaSize).slice(), width / 2);
        }
    }
}
