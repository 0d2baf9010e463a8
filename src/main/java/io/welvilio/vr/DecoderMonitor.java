package io.welvilio.vr;

import android.os.Bundle;
import android.os.SystemClock;

import io.welvilio.VRtcContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches one MediaCodec decoder for stalls. When frames were queued but no output came for
 * BLOCK_MS, the block is reported (EVENT_DECODER_BLOCK, once per session), the decoder is told
 * through its ErrorEvent (it then asks DecodeAdjustManager for a lighter stream) and a key frame is
 * needed, since the stream can only restart from one. MAX_INPUT_ERRORS input errors in a row also
 * need a key frame. A needed key frame is requested from the sender and reported once through
 * outputRender's non-zero result.
 */
public class DecoderMonitor {
    private static final String TAG = "DecoderMonitor";
    private static final long BLOCK_MS = 2000;
    private static final int MAX_INPUT_ERRORS = 3;

    private final AtomicInteger mPendingInputs = new AtomicInteger();
    private volatile long mLastOutputMs;
    private volatile boolean mKeyFrameNeeded;
    private volatile ErrorEvent mErrorEvent;
    private int mInputErrors;
    private int mWidth;
    private int mHeight;
    private int mTextureFrames;

    public interface ErrorEvent {
        void onFrameError();
    }

    public void initDecoder(int width, int height, ErrorEvent errorEvent) {
        mWidth = width;
        mHeight = height;
        mErrorEvent = errorEvent;
        mPendingInputs.set(0);
        mInputErrors = 0;
        mTextureFrames = 0;
        mKeyFrameNeeded = false;
        mLastOutputMs = SystemClock.elapsedRealtime();
    }

    /** An input frame is about to be queued; the stall clock starts with the first one pending. */
    public void decodeInput(boolean keyFrame) {
        if (mPendingInputs.getAndIncrement() == 0) {
            mLastOutputMs = SystemClock.elapsedRealtime();
        }
        if (keyFrame) {
            mInputErrors = 0;
        }
    }

    /** The frame counted by decodeInput was not queued (codes 1 to 5 name the failed step). */
    public void dequeueInputError(int errorCode) {
        mPendingInputs.updateAndGet(n -> Math.max(0, n - 1));
        if (++mInputErrors >= MAX_INPUT_ERRORS) {
            VRtcContext.logWrite(TAG, VRtcContext.WARN, "input errors in a row: " + mInputErrors + ", last=" + errorCode);
            mInputErrors = 0;
            needKeyFrame();
        }
    }

    /** Takes each dequeueOutputBuffer result; a non-zero answer means the decoder needs a key frame. */
    public int outputRender(int index) {
        long now = SystemClock.elapsedRealtime();
        if (index >= 0) {
            mPendingInputs.updateAndGet(n -> Math.max(0, n - 1));
            mLastOutputMs = now;
        } else if (mPendingInputs.get() > 0 && now - mLastOutputMs >= BLOCK_MS) {
            onBlocked(now);
        }
        if (mKeyFrameNeeded) {
            mKeyFrameNeeded = false;
            return 1;
        }
        return 0;
    }

    public void onTextureFrame() {
        mTextureFrames++;
    }

    public void release() {
        mErrorEvent = null;
        mPendingInputs.set(0);
    }

    private void onBlocked(long now) {
        VRtcContext.logWrite(TAG, VRtcContext.WARN, "no output for " + (now - mLastOutputMs) + "ms, pending=" + mPendingInputs.get());
        if (!VRtcContext.hasReportDecodeBlock()) {
            VRtcContext.setHasReportDecodeBlock();
            Bundle info = new Bundle();
            info.putInt("pending", mPendingInputs.get());
            info.putLong("blockMs", now - mLastOutputMs);
            info.putInt("width", mWidth);
            info.putInt("height", mHeight);
            info.putInt("textureFrames", mTextureFrames);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK, info);
        }
        mLastOutputMs = now;
        mPendingInputs.set(0);
        needKeyFrame();
        ErrorEvent errorEvent = mErrorEvent;
        if (errorEvent != null) {
            errorEvent.onFrameError();
        }
    }

    private void needKeyFrame() {
        mKeyFrameNeeded = true;
        VRtcContext.requestKeyframe();
    }
}
