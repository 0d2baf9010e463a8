/*
 * Records an incoming encoded video stream to three files that share one timestamped base name:
 * raw bytes, a per-frame timing CSV, and an MP4 built by VideoDumpMuxer. Callers call start, then
 * write for each packet, then close. write copies the packet and posts it to a dedicated handler
 * thread, which does all file work in message order. close posts resource release to that thread
 * and waits for it. Sessions too short by frame count or duration have their files deleted.
 */
package io.welvilio.vr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import io.welvilio.VRtcContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 视频流 dump：独立文件 {@code videodump_MMdd_HHmmss_SSS}。
 * <ul>
 *   <li>{@code .<codecType>} — 原始码流</li>
 *   <li>{@code .timing.csv} — 每帧 index：{@code elapsed_ms} / {@code delta_ms}（与上一包收包间隔）/ {@code pts_us}</li>
 *   <li>{@code .mp4} — 收包时间写进 PTS，按收包节奏回放</li>
 * </ul>
 * <p>
 * 帧数或时长不足的会话不保留：整场 discarded。
 */
public class VideoDump implements Handler.Callback {

    private static final String TAG = "VideoDump";
    private static final int MSG_INIT = 1;
    private static final int MSG_WRITE = 2;
    /** 少于该帧数视为无效会话。 */
    private static final int MIN_VALID_FRAMES = 30;
    /** 会话时长不足该值视为无效（即使帧数凑巧够多也丢）。 */
    private static final long MIN_VALID_DURATION_MS = 1500L;

    private final Context mAppContext;
    private final String mCodecType;
    private final boolean mH265;
    private Handler mWorkHandler;
    private FileOutputStream mRawDumpFile;
    private FileOutputStream mTimingFile;
    private VideoDumpMuxer mMp4Muxer;
    private String mBasePath;
    private String mRawPath;
    private String mTimingPath;
    private String mMp4Path;
    private long mStartMs;
    /**
     * -1 means no frame has been written yet; the value also serves as the session duration in
     * releaseResources.
     */
    private long mLastElapsedMs = -1;
    private int mFrameIndex;
    /**
     * Volatile because close sets it on the caller's thread while the worker reads it before each
     * write.
     */
    private volatile boolean mClosing;

    public VideoDump(Context context, String codecType) {
        mAppContext = context;
        mCodecType = codecType;
        mH265 = "H265".equalsIgnoreCase(codecType) || "HEVC".equalsIgnoreCase(codecType);
    }

    public void start() {
        mStartMs = SystemClock.elapsedRealtime();
        mClosing = false;
        VRtcContext.logWrite(TAG, Log.DEBUG, "START..");
        // Only the first start creates the thread and files; a repeat call before close just
        // resets the clock. MSG_INIT is queued first, so on the same looper the files exist before
        // any write message is handled.
        if (mWorkHandler == null) {
            HandlerThread ht = new HandlerThread("rtc-video-dump");
            ht.start();
            mWorkHandler = new Handler(ht.getLooper(), this);
            mWorkHandler.sendEmptyMessage(MSG_INIT);
        }
    }

    public void write(byte[] videoData) {
        long elapsed = SystemClock.elapsedRealtime() - mStartMs;
        write(videoData, elapsed);
    }

    /**
     * @param elapsedMs 相对 {@link #start()} 的收包时长，用于 timing.csv 与 PTS。
     */
    public void write(byte[] videoData, long elapsedMs) {
        if (mClosing || mWorkHandler == null) {
            return;
        }
        if (videoData == null || videoData.length == 0) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_WRITE;
        // Copied because the message is handled later on the worker, which leaves the caller free
        // to reuse its buffer.
        msg.obj = videoData.clone();
        // Message.arg1 is an int, so elapsed time is capped at Integer.MAX_VALUE ms, about 24.8
        // days. handleMessage widens it back to a long.
        msg.arg1 = (int) Math.min(Integer.MAX_VALUE, elapsedMs);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 在工作线程释放资源并退出，最多等待 5 秒。
     */
    public void close() {
        VRtcContext.logWrite(TAG, Log.DEBUG, "close..");
        // Set before posting, so new writes are refused and already queued writes are skipped by
        // handleMessage.
        mClosing = true;
        // Without a worker, release runs on this thread; with no frames written, nothing is
        // deleted.
        if (mWorkHandler == null) {
            releaseResources();
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Handler h = mWorkHandler;
        h.post(() -> {
            releaseResources();
            latch.countDown();
            // Quitting safely after the countdown lets messages already due finish, then ends the
            // thread.
            h.getLooper().quitSafely();
        });
        try {
            // On timeout the handler is still dropped, and release may complete later on the
            // worker.
            if (!latch.await(5, TimeUnit.SECONDS)) {
                VRtcContext.logWrite(TAG, Log.DEBUG, "dump close timeout");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up the stack can see it.
            Thread.currentThread().interrupt();
        }
        mWorkHandler = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                initFiles();
                break;
            case MSG_WRITE:
                if (mClosing) {
                    return true;
                }
                // The mask reads arg1 as unsigned, undoing the int storage from write.
                writeFrame((byte[]) msg.obj, (long) msg.arg1 & 0xFFFFFFFFL);
                break;
            default:
                break;
        }
        return true;
    }

    private void initFiles() {
        mFrameIndex = 0;
        mLastElapsedMs = -1;
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("MMdd_HHmmss_SSS", Locale.getDefault());
        File baseDir = mAppContext.getExternalCacheDir();
        // With no external cache dir, the streams stay null and writeFrame drops every frame,
        // leaving the frame count at 0.
        if (baseDir == null) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump video failed: external cache dir is null");
            return;
        }
        mBasePath = baseDir.getAbsolutePath() + File.separator + "videodump_" + df.format(date);
        String rawPath = mBasePath + "." + mCodecType;
        String timingPath = mBasePath + ".timing.csv";
        String mp4Path = mBasePath + ".mp4";
        mRawPath = rawPath;
        mTimingPath = timingPath;
        mMp4Path = mp4Path;
        mMp4Muxer = new VideoDumpMuxer(mH265, mp4Path);
        VRtcContext.logWrite(TAG, Log.DEBUG, "dump video create files: raw=" + rawPath
                + ", timing=" + timingPath + ", mp4=" + mp4Path);
        try {
            mRawDumpFile = new FileOutputStream(rawPath);
            mTimingFile = new FileOutputStream(timingPath);
            mTimingFile.write("frame_index,elapsed_ms,delta_ms,pts_us\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On open failure both streams are nulled, so later frames are ignored. The muxer
            // already created also receives nothing, because writeFrame returns first.
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump video open failed: " + e.getMessage());
            mRawDumpFile = null;
            mTimingFile = null;
        }
    }

    private void writeFrame(byte[] videoData, long elapsedMs) {
        if (mRawDumpFile == null) {
            return;
        }
        try {
            mRawDumpFile.write(videoData);
            mRawDumpFile.flush();
        } catch (IOException e) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump raw write failed: " + e.getMessage());
        }

        // A failed raw write still records timing and MP4 output. The first frame's delta is 0,
        // and backward steps clamp to 0. Example: frames at 1000 and 1033 ms give a delta of 33
        // and a pts of 1033000 us.
        long deltaMs = mLastElapsedMs >= 0 ? Math.max(0, elapsedMs - mLastElapsedMs) : 0;
        mLastElapsedMs = elapsedMs;
        long ptsUs = elapsedMs * 1000L;

        writeTimingRow(mFrameIndex, elapsedMs, deltaMs, ptsUs);
        if (mMp4Muxer != null) {
            mMp4Muxer.writeSample(videoData, ptsUs);
        }
        mFrameIndex++;
    }

    private void writeTimingRow(int frameIndex, long elapsedMs, long deltaMs, long ptsUs) {
        if (mTimingFile == null) {
            return;
        }
        try {
            String row = frameIndex + "," + elapsedMs + "," + deltaMs + "," + ptsUs + "\n";
            mTimingFile.write(row.getBytes(StandardCharsets.UTF_8));
            mTimingFile.flush();
        } catch (IOException e) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump timing write failed: " + e.getMessage());
        }
    }

    private void releaseResources() {
        // Duration is the last frame's elapsed time since start, not the span from first to last
        // frame. Example: 45 frames ending at 1200 ms fail the 1500 ms test and are discarded. A
        // session with no frames is not trivial, so its files are kept.
        long durationMs = mLastElapsedMs >= 0 ? mLastElapsedMs : 0;
        boolean trivial = mFrameIndex > 0
                && (mFrameIndex < MIN_VALID_FRAMES || durationMs < MIN_VALID_DURATION_MS);
        // The muxer is finalized and both streams are closed before any deletion below, so every
        // file handle is released first.
        if (mMp4Muxer != null) {
            mMp4Muxer.finalizeAndRelease();
        }
        if (mRawDumpFile != null) {
            try {
                mRawDumpFile.close();
            } catch (IOException e) {
                VRtcContext.logWrite(TAG, Log.ERROR, "dump raw close failed: " + e.getMessage());
            }
            mRawDumpFile = null;
        }
        if (mTimingFile != null) {
            try {
                mTimingFile.close();
            } catch (IOException e) {
                VRtcContext.logWrite(TAG, Log.DEBUG, "dump timing close failed: " + e.getMessage());
            }
            mTimingFile = null;
        }
        if (mMp4Muxer != null) {
            if (mMp4Muxer.isWritten() && mMp4Path != null) {
                VRtcContext.logWrite(TAG, Log.DEBUG, "dump mp4 size="
                        + new File(mMp4Path).length() + " path=" + mMp4Path);
            }
            mMp4Muxer = null;
        }
        if (trivial) {
            deleteIfExists(mRawPath);
            deleteIfExists(mTimingPath);
            deleteIfExists(mMp4Path);
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump discarded(short session): frames="
                    + mFrameIndex + ", durationMs=" + durationMs
                    + ", minFrames=" + MIN_VALID_FRAMES
                    + ", minDurationMs=" + MIN_VALID_DURATION_MS);
            return;
        }
        if (mFrameIndex > 0 && mBasePath != null) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "dump finished: frames=" + mFrameIndex
                    + ", durationMs=" + durationMs
                    + ", play " + mBasePath + ".mp4 for wall-clock playback, see "
                    + mBasePath + ".timing.csv for per-frame gaps");
        }
    }

    private static void deleteIfExists(String path) {
        if (path == null) {
            return;
        }
        File f = new File(path);
        if (f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
    }
}
