/*
 * Drives a native AV1 decoder through JNI. Init registers the decode with DecodeAdjustManager,
 * starts the native decoder at the stream size and attaches any existing target surface. Each
 * frame is optionally dumped and logged, and its timing is stored under its RTP timestamp. The
 * frame is then passed to nativeVideoDecode. Native code calls back into onNativeLog and
 * onNativeEvent. For decoded-frame events (type 6), onNativeEvent looks up the stored timing and
 * delivers a frame to the callback. SurfaceHolder tracking runs on the main thread through
 * sMainExecutor, and its callbacks forward surface creation, size changes and destruction to
 * native code. Release detaches the holder, frees the native decoder, closes the dump and drops
 * pending timings.
 */
package io.welvilio.videodecode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.welvilio.EncodedImage;
import io.welvilio.TimestampAligner;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.VideoFrame;
import io.welvilio.VideoFrameTiming;
import io.welvilio.vr.DecodeAdjustManager;
import io.welvilio.vr.Utils;
import io.welvilio.vr.VideoDump;

import java.nio.Buffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 该解码器为外置解码器的适配实现
 *
 */
public class Dav1dDecodeAdapter implements DecodeAdapter {

    private static final String TAG = "Dav1dAdapter";
    private static final String SO_16K = "video_cav1";
    private static final String SO_4K = "video_cav1";

    /**
     * This is the holder that mSurfaceCB is currently registered on. It is read and written only
     * inside runnables given to sMainExecutor.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Set at init. While it is null, no timings are stored and no decoded frames are delivered.
     */
    private VideoDecoder.Callback callback;
    private boolean isReceivedFirstFrame = false;
    /**
     * Non-null only when dumping was enabled at init time.
     */
    private VideoDump mVideoDump;
    /**
     * Keyed by RTP timestamp. Filled in onVideoDecodeFrame and read in onNativeEvent, which is
     * entered through JNI, so the map is concurrent. Entries are removed when their decoded frame
     * is reported, and any left over through clear() on release.
     */
    Map<Long, VideoFrameTiming> timingMap = new ConcurrentHashMap<>();

    /**
     * @param userId         用户id
     * @param settings       编码信息
     * @param codecInfo      当前编码格式
     * @param callback       解码回调
     */
    @Override
    public VideoCodecStatus onVideoDecodeInit(final String userId, final VideoDecoderSettings settings, final VideoCodecInfo codecInfo,
                                              final VideoDecoder.Callback callback) {
        VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "onVideoDecodeInit:" + "width=" + settings.width
                + ", height=" + settings.height + ", codecInfo=" + codecInfo.toString());
        this.callback = callback;
        // The decoder is registered as video/av01 under the name dav1d, whatever name codecInfo
        // carries.
        DecodeAdjustManager.getInstance().onDecodeInit("video/av01", getCodecName(),
                settings.width, settings.height);
        // The holder setup may be posted to the main thread, so it can finish after nativeInit has
        // run on the current thread.
        makeSureSurface();
        nativeInit(settings.width, settings.height);

        // An already existing surface is handed over right away. A callback added afterwards only
        // sees later surface events, not a creation that has already happened.
        if (VRtcContext.getTargetSurface() != null) {
            nativeSurfaceCreated(VRtcContext.getTargetSurface());
        }
        if (VRtcContext.getDumpVideo()) {
            mVideoDump = new VideoDump(VRtcContext.getContext(), codecInfo.getName());
            mVideoDump.start();
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage) {
        if (mVideoDump != null) {
            // The remaining bytes are copied out, and then the position is restored so
            // nativeVideoDecode still sees the whole payload. Despite its name, capacity holds
            // remaining(), not the buffer capacity.
            int position = encodedImage.buffer.position();
            int capacity = encodedImage.buffer.remaining();
            byte[] buffer = new byte[capacity];
            encodedImage.buffer.get(buffer);
            ((Buffer) encodedImage.buffer).position(position);
            mVideoDump.write(buffer);
            // At most the first 20 bytes are logged; for example, a 7-byte frame logs all 7 and a
            // 500-byte frame logs 20.
            byte[] front = new byte[Math.min(20, capacity)];
            System.arraycopy(buffer, 0, front, 0, front.length);
            StringBuilder builder = new StringBuilder("onVideoDecodeFrame ");
            builder.append("frameSize=").append(capacity).append(", ");
            builder.append("frameData=").append(toHexStringForLog(front));
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, builder.toString());
        }

        if (!isReceivedFirstFrame) {
            isReceivedFirstFrame = true;
        }

        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FRAME, new long[]{encodedImage.buffer.remaining(),
                encodedImage.encodedWidth, encodedImage.encodedHeight, System.nanoTime()});

        // The target holder is re-checked on every frame, so a holder swapped mid-stream is picked
        // up at the next frame.
        makeSureSurface();

        // Stays 0 when there is no callback or no timing, and in that case nothing is stored for
        // the frame.
        long rtpTimestamp = 0;
        if (callback != null) {
            VideoFrameTiming timing = encodedImage.getTiming();
            if (timing != null) {
                rtpTimestamp = timing.getRtpTimestamp();
                // A second frame with the same RTP timestamp overwrites the earlier timing.
                timingMap.put(rtpTimestamp, timing);
            }
        }

        // Rotation and sharpness are read per frame, so a change applies to the next frame. OK is
        // returned whatever the native call returns.
        nativeVideoDecode(encodedImage, rtpTimestamp, VRtcContext.getRotateDegree(), VRtcContext.getSharpRatio());
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus onVideoDecodeRelease(String userId) {
        VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "onVideoDecodeRelease.");
        // When called off the main thread, this detach runs later, after nativeRelease below has
        // already run.
        sMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.removeCallback(mSurfaceCB);
                    mSurfaceHolder = null;
                }
            }
        });
        // 释放解码器, 底层控制
        nativeRelease();
        if (mVideoDump != null) {
            mVideoDump.close();
        }
        // This drops timings for frames the native side never reported as decoded.
        timingMap.clear();
        return VideoCodecStatus.OK;
    }

    /**
     * Pausing only logs; the native decoder keeps its state.
     */
    @Override
    public void onPaused() {
        VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "onPaused.");
    }

    @Override
    public void onResumed() {
        VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "onResumed.");
    }

    @Override
    public String getCodecName() {
        return "dav1d";
    }

    /**
     * Static, so it is shared by every instance of this adapter.
     */
    private static final Executor sMainExecutor = new MainThreadExecutor();

    /**
     * Runs a task inline when already on the main looper; otherwise it posts the task to the main
     * looper. On the main thread, then, makeSureSurface finishes before it returns.
     */
    public static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler;

        {
            // An instance initializer, so each executor instance gets its own handler on the main
            // looper.
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mainThreadHandler.post(r);
            }
        }

        /**
         * Always posts, even on the main thread, after delayMs milliseconds.
         */
        public void execute(Runnable r, int delayMs) {
            mainThreadHandler.postDelayed(r, delayMs);
        }
    }

    /**
     * Registered only on the holder kept in mSurfaceHolder, and moved when makeSureSurface
     * switches holders.
     */
    private SurfaceHolder.Callback mSurfaceCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "surfaceCreated.");
            nativeSurfaceCreated(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "surfaceChanged.");
            nativeSurfaceChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "surfaceDestroyed.");
            nativeSurfaceDestroyed();
        }
    };

    /**
     * Holders are compared by identity. On a change, the callback is removed from the old holder
     * and added to the new one. A null target just detaches the old holder.
     */
    private void makeSureSurface() {
        sMainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SurfaceHolder surfaceHolder = VRtcContext.getTargetSurfaceHolder();
                if (mSurfaceHolder != surfaceHolder) {
                    if (mSurfaceHolder != null) {
                        mSurfaceHolder.removeCallback(mSurfaceCB);
                    }
                    mSurfaceHolder = surfaceHolder;
                    if (mSurfaceHolder != null) {
                        mSurfaceHolder.addCallback(mSurfaceCB);
                        VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "mSurfaceHolder.addCallback.");
                    }
                }
            }
        });
    }

    /**
     * 该方法为解码器java层接收解码日志层，通过jni接口外部抛出事件
     */
    private void onNativeLog(String tag, int priority, String msg) {
        // Tag and priority from native code are passed to logWrite unchanged.
        VRtcContext.logWrite(tag, priority, msg);
    }

    /**
     * 该方法为解码器java层接收解码消息层，通过jni接口外部抛出事件
     */
    private void onNativeEvent(int msgType, Bundle bundle) {
        // Handled types are 2, 3, 4, 5 and 6; any other value is ignored. Types 3, 5 and 6 read
        // the bundle, so a null bundle throws for them.
        if (msgType == 2) {
            // decode first frame.
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FIRST_FRAME, 0);
        } else if (msgType == 3) {
            // render complete, for render stats
            String frameIndexStr = bundle.getString("frameIndex");
            String renderMsStr = bundle.getString("renderMs");
            String decodeTimeMsStr = bundle.getString("decodeTimeMs");
            // Native code sends its numbers as strings, and they are parsed through Utils.
            int frameIndex = Utils.parseInt(frameIndexStr);
            long renderMs = Utils.parseLong(renderMsStr);
            int decodeTimeMs = Utils.parseInt(decodeTimeMsStr);

            Bundle obj = new Bundle();
            obj.putInt("frameIndex", frameIndex);
            obj.putLong("renderMs", renderMs);
            obj.putInt("decodeTimeMs", decodeTimeMs);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_D_FRAME, obj);
        } else if (msgType == 4) {
            // native renderer first frame.
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_FIRST_FRAME, 0);
        } else if (msgType == 5) {
            // decoded dimension changed.
            String frameWidthStr = bundle.getString("frame_width");
            String frameHeightStr = bundle.getString("frame_height");
            int frameWidth = Utils.parseInt(frameWidthStr);
            int frameHeight = Utils.parseInt(frameHeightStr);
            VRtcContext.logWrite(TAG, VRtcContext.SERVER, "Dimension Changed:" + bundle);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODED_DIMENSION_CHANGED,
                    new Integer[]{frameWidth, frameHeight});
        } else if (msgType == 6) {
            // A decoded frame. Its RTP timestamp is matched against the timing stored in
            // onVideoDecodeFrame.
            String decodeTimeMsStr = bundle.getString("decodeTimeMs");
            int decodeTimeMs = Utils.parseInt(decodeTimeMsStr);
            String rtpTimestampStr = bundle.getString("rtpTimestamp");
            long rtpTimestamp = Utils.parseLong(rtpTimestampStr);
            String width = bundle.getString("frame_width");
            String height = bundle.getString("frame_height");
            int w = Utils.parseInt(width);
            int h = Utils.parseInt(height);
            // remove both matches the timing and drops it, so each timing is delivered at most
            // once. Unmatched timestamps are skipped without error.
            if ((callback != null) && !timingMap.isEmpty()) {
                VideoFrameTiming timing = timingMap.remove(rtpTimestamp);
                if (timing != null) {
                    // Nanoseconds divided by 1,000,000 give milliseconds; for example,
                    // 5,000,000,000 ns becomes 5000.
                    timing.setDecodeEndMs(TimestampAligner.getRtcTimeNanos()/1000_000);
                    // The frame is built from the size reported by native code, rotation 0, and
                    // the capture time and timing stored for this RTP timestamp.
                    VideoFrame videoFrame = new VideoFrame(w, h, false, 0,
                            timing.getCaptureTimeNs(), timing);
                    // qp is always 0 and isRepeated is always false.
                    callback.onDecodedFrame(videoFrame, decodeTimeMs, 0, false);
                }
            }
            // Reported for every type 6 event, whether or not a timing was matched or a callback
            // exists.
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODED_FRAME,
                    new Object[]{System.nanoTime(), decodeTimeMs});
        }
    }

    /**
     * Formats each byte as two lowercase hex digits followed by a space. For example, 0x0A becomes
     * "a " and is padded to "0a ", while 0xFF stays "ff ". A null array gives an empty string.
     */
    public static String toHexStringForLog(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]) + " ";
                if (hex.length() == 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
        }
        return hexString.toString();
    }

    // native methods

    private native int nativeInit(int width, int height);

    /**
     * Receives the EncodedImage object itself along with the RTP timestamp used as the key in
     * timingMap.
     */
    private native int nativeVideoDecode(EncodedImage encodedImage, long rtpTimestamp, int rotateDegree, int sharpRatio);

    private native int nativeRelease();

    private native int nativeSurfaceCreated(Surface surface);

    private native int nativeSurfaceChanged(int width, int height);

    private native int nativeSurfaceDestroyed();
}
