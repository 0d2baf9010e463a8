/*
 * Decodes encoded video frames with an Android MediaCodec and hands each decoded picture to a
 * callback, either as a texture drawn through a SurfaceTextureHelper-backed Surface or as an I420
 * buffer copied out of the codec's output. The decoder thread (initDecode, decode, release) queues
 * input buffers and records one FrameInfo per input in a FIFO. A separate output thread loops on
 * dequeueOutputBuffer, pairs each output with the oldest FrameInfo, and delivers it. In texture
 * mode, rendering an output buffer later triggers onFrame on the texture thread, which attaches
 * metadata left by the output thread. Width, height, stride and sliceHeight are shared between
 * threads under dimensionLock, and release stops the output loop through the running flag and
 * joins it.
 */
package io.welvilio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import io.welvilio.perf.DecodedTextureQueue;
import io.welvilio.perf.FrameTracker;
import io.welvilio.perf.PacingHandler;
import io.welvilio.perf.PerfMonitor;
import io.welvilio.vr.DecodeAdjustManager;
import io.welvilio.vr.DecodeStrategy;
import io.welvilio.vr.DecoderMonitor;
import io.welvilio.vr.VideoDump;
import io.welvilio.vr.VideoFrameReleaseHelperV2;

import java.nio.ByteBuffer;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidVideoDecoder implements VideoDecoder, VideoSink {
    private static final String TAG = "AndroidVideoDecoder";

    /**
     * Wait of 500 ms for a free input buffer; when it runs out, decode reports failure code 2 to
     * the monitor and DecodeAdjustManager.
     */
    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500 * 1000;
    /**
     * The output loop re-checks running at least every 100 ms, so a release normally sees the
     * thread end well inside the 5000 ms join timeout.
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100 * 1000;
    // 等待编解码的超时时间
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    /**
     * Values as returned by VRtcContext.pacingMode(); the constructor maps zero or negative values
     * to PACING_MODE_NONE, and V1 and V2 also create a VideoFrameReleaseHelperV2.
     */
    private static final int PACING_MODE_V1 = 2;
    private static final int PACING_MODE_V2 = 3;
    private static final int PACING_MODE_NONE = 1;

    // Maximum amount of pending push timings. If exceeded, the oldest ones are dropped.
    private static final int MAX_PENDING_PACING_TIMINGS = 8;

    // Keys used in e.g. `MediaFormat`s.
    private static final String MEDIA_FORMAT_KEY_STRIDE = "stride";
    /**
     * Crop values are inclusive pixel bounds, so reformat computes width as 1 + right - left, for
     * example 0..1919 gives 1920.
     */
    private static final String MEDIA_FORMAT_KEY_SLICE_HEIGHT = "slice-height";
    private static final String MEDIA_FORMAT_KEY_CROP_LEFT = "crop-left";
    private static final String MEDIA_FORMAT_KEY_CROP_RIGHT = "crop-right";
    private static final String MEDIA_FORMAT_KEY_CROP_BOTTOM = "crop-bottom";
    private static final String MEDIA_FORMAT_KEY_CROP_TOP = "crop-top";

    private final MediaCodecWrapperFactory mediaCodecWrapperFactory;
    private final String codecName;
    private final VideoCodecMimeType codecType;
    private final BlockingDeque<Long> textureNs = new LinkedBlockingDeque<>();

    // Looper thread used to release output buffers with a delay (pacing mode V1).
    private Handler mReleaseHandler;
    /**
     * One entry per queued input, taken by the output thread once per output buffer, so the
     * pairing relies on outputs coming back in input order. It is cleared on release and reinit,
     * and its size above 2 is reported to the callback as a backlog flag.
     */
    private final BlockingDeque<FrameInfo> frameInfos;

    /**
     * Bound to the thread that calls initDecode; decode, reinit and the init path check against
     * it.
     */
    private ThreadUtils.ThreadChecker decoderThreadChecker;
    /**
     * Created inside the output thread's run(), so it binds to that thread for
     * deliverDecodedFrame, reformat and the stop and release helpers.
     */
    private ThreadUtils.ThreadChecker outputThreadChecker;
    private Callback callback;
    private VideoDecoder.Event event;
    private MediaCodecWrapper codec;
    private Thread outputThread;
    /**
     * Written on the decoder thread and by stopOnOutputThread, read by the output loop on each
     * pass, hence volatile.
     */
    private volatile boolean running;
    /**
     * Set on the output thread when delivery fails or codec.release throws; the decoder thread
     * logs and clears it after joining the output thread.
     */
    private volatile Exception shutdownException;

    // Dimensions (width, height, stride, and sliceHeight) may be accessed by either the decode thread
    // or the output thread. Make sure to synchronize on `dimensionLock` if you need their consistent
    // values.
    private final Object dimensionLock = new Object();
    private int width;
    private int height;
    private int stride;
    private int sliceHeight;

    /**
     * Once true, reformat treats a size change beyond 32 pixels as fatal instead of adopting the
     * new size.
     */
    private boolean hasDecodedFirstFrame;
    /**
     * Volatile because the output thread sets it when the monitor asks to skip; decode then
     * returns NO_OUTPUT for every non-key frame until a key frame is queued.
     */
    private volatile boolean keyFrameRequired;
    /**
     * A non-null context makes initDecode build a texture helper and Surface, which selects the
     * texture delivery path.
     */
    private final EglBase.Context sharedContext;
    private Surface surface;
    private int colorFormat;

    /**
     * Its presence decides texture versus byte delivery in deliverDecodedFrame, and whether
     * reformat tracks the output color format.
     */
    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * Single-slot handoff from the output thread or the V1 release handler to onFrame; non-null
     * means a texture was rendered and onFrame has not yet taken its metadata.
     */
    private volatile DecodedTextureMetadata renderedTextureMetadata;

    private boolean mIsReceiveFirstFrame = false;

    private static final String seiHeaderType = "000165";
    /**
     * Created on the output thread in V2 pacing with the current codec; it receives each output
     * buffer index together with its target release time.
     */
    private PacingHandler mPacingHandler;

    /**
     * The monitor calls this on a frame error; the flag is consumed once by the next decode call,
     * which then asks DecodeAdjustManager how to react to a low decode rate.
     */
    private DecoderMonitor.ErrorEvent mDecoderErrorEvent = new DecoderMonitor.ErrorEvent() {
        @Override
        public void onFrameError() {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "onFrameError.");
            mDecodeMaybeError.set(true);
        }
    };

    /**
     * Told about each input, each output index and each texture; a non-zero outputRender result
     * makes the decoder wait for a key frame.
     */
    private DecoderMonitor mDecoderMonitor;
    private FrameTracker mFrameTracker;

    private VideoDump mVideoDump;
    private DecodeAdjustManager mDecodeAdjust;

    private AtomicBoolean mDecodeMaybeError = new AtomicBoolean(false);
    /** 已解码的帧数 */
    private int framesDecoded = 0;

    /**
     * Reused for every frame to report size, encoded width, encoded height and the receive time in
     * System.nanoTime units.
     */
    private final long[] mReceiveFrameEventArgs = new long[4];

    private int pacingMode = PACING_MODE_NONE;

    // push前的timestamp
    private final Deque<VideoFrameTiming> pacingTimings = new LinkedList<>();
    private final DecodedTextureQueue textureMetadataQueue = new DecodedTextureQueue();
    private VideoFrameReleaseHelperV2 videoFrameReleaseHelper;
    /**
     * Guards the check-and-set of renderedTextureMetadata across the output thread, the V1 release
     * handler and onFrame.
     */
    private final Object renderedTextureMetadataLock = new Object();

    /**
     * Counters for reportTexturePairing, collected over windows of at least 5000 ms and reset
     * after each log line.
     */
    private long mPairingLogMs;
    private int mTextureFrames;
    private int mTextureFramesNoMetadata;
    private int mTextureFramesPtsMismatch;
    private long mLastMismatchDeltaUs;
    private static final long PAIRING_LOG_INTERVAL_MS = 5000;

    /**
     * When true, pacing mode NONE renders every output even if the previous texture is still
     * pending, and onFrame keeps the texture's own timestamp with a fixed decode time of 10 ms.
     */
    boolean mIsForceRefresh = false;


    /**
     * Rejects an unsupported color format before storing anything, then reads force-refresh and
     * pacing settings from VRtcContext once; they stay fixed for this instance.
     */
    AndroidVideoDecoder(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName,
            VideoCodecMimeType codecType, int colorFormat, EglBase.Context sharedContext) {
        if (!isSupportedColorFormat(colorFormat)) {
            VRtcContext.logWrite(TAG, VRtcContext.SERVER, "Unsupported color format: " + colorFormat);
            throw new IllegalArgumentException("Unsupported color format: " + colorFormat);
        }
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "ctor name: " + codecName + " type: " + codecType + " color format: " + colorFormat
                + " context: " + sharedContext);
        this.mediaCodecWrapperFactory = mediaCodecWrapperFactory;
        this.codecName = codecName;
        this.codecType = codecType;
        this.colorFormat = colorFormat;
        this.sharedContext = sharedContext;
        frameInfos = new LinkedBlockingDeque<>();
        mDecoderMonitor = new DecoderMonitor();

        if (FrameTracker.ENABLE) {
            mFrameTracker = FrameTracker.getInstance();
        }

        mDecodeAdjust = DecodeAdjustManager.getInstance();

        mIsForceRefresh = VRtcContext.isForceRefresh();

        pacingMode = VRtcContext.pacingMode();
        // Zero or negative configuration values fall back to no pacing.
        if (pacingMode <= 0)
            pacingMode = PACING_MODE_NONE;
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "PacingMode=" + pacingMode);
        if (pacingMode == PACING_MODE_V1 || pacingMode == PACING_MODE_V2) {
            videoFrameReleaseHelper = new VideoFrameReleaseHelperV2(VRtcContext.getContext());
        }
    }

    @Override
    public VideoCodecStatus initDecode(VideoDecoderSettings settings, Callback callback) {
        this.decoderThreadChecker = new ThreadUtils.ThreadChecker();
        this.callback = callback;
        try {
            if (sharedContext != null) {
                // The helper may come back null; surface then stays null and decoded frames go
                // through the byte-buffer copy path.
                surfaceTextureHelper = createSurfaceTextureHelper();
                if (surfaceTextureHelper != null) {
                    surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
                    // Registers this object so each texture update arrives in onFrame.
                    surfaceTextureHelper.startListening(this);
                }
            }
            return initDecodeInternal(settings.width, settings.height);
        } catch (Exception e) {
            VRtcContext.onException(e);
            return VideoCodecStatus.ERROR;
        }
    }

    private VideoCodecStatus initDecodeInternal(int width, int height) {
        // With decoding disabled globally only an init event is posted; no codec or output thread
        // exists, and decode takes its own short path.
        if (VRtcContext.isDisableDecode()) {
            VRtcContext.postDecodeInitEvent(width, height, codecType);
            return VideoCodecStatus.OK;
        }

        decoderThreadChecker.checkIsOnValidThread();
        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "initDecodeInternal name: " + codecName + " type: " + codecType + " width: " + width
                + " height: " + height + ", WELVILIO_VER:1.0.1, SHARE_LIB_VER:6.0.8");

        // A live output thread means a codec is already running; reinitDecode avoids this branch
        // because releaseInternal nulls outputThread first.
        if (outputThread != null) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "initDecodeInternal called while the codec is already running");
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        if (VRtcContext.getDumpVideo()) {
            mVideoDump = new VideoDump(VRtcContext.getContext(), codecType.name());
            mVideoDump.start();
        }

        if (mFrameTracker != null) {
            mFrameTracker.init();
        }

        // Timings left from a previous codec would otherwise be paired with new V2 textures.
        synchronized (pacingTimings) {
            pacingTimings.clear();
        }

        mTextureFrames = 0;
        mTextureFramesNoMetadata = 0;
        mTextureFramesPtsMismatch = 0;
        mLastMismatchDeltaUs = 0;
        mPairingLogMs = 0;

        if (videoFrameReleaseHelper != null) {
            videoFrameReleaseHelper.onStarted();
        }

        // Note: it is not necessary to initialize dimensions under the lock, since the output thread
        // is not running.
        if (width == 0 || height == 0) {
            // A zero dimension falls back to 1920x1080; a first frame of 1280x720 then lies
            // outside the 32-pixel range and decode re-creates the codec at that size.
            width = 1920;
            height = 1080;
        }
        this.width = width;
        this.height = height;

        // Does not seem to be needed, but has a paramter in MediaFormat.
        this.stride = width;
        this.sliceHeight = height;

        // A freshly configured codec cannot decode delta frames, so input is held back until a key
        // frame arrives.
        hasDecodedFirstFrame = false;
        keyFrameRequired = true;

        mDecoderMonitor.initDecoder(width, height, mDecoderErrorEvent);
        mDecodeAdjust.onDecodeInit(codecType.mimeType(), codecName, width, height);

        try {
            // On failure the exception is turned into a status by DecodeAdjustManager with
            // creation code 1.
            codec = mediaCodecWrapperFactory.createByCodecName(codecName);
        } catch (Exception e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR,  "Cannot create media decoder " + codecName);
            return handleCreateCodecError(e);
        }

        try {
            // A JSON error only skips the event report; codec setup continues.
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_CODEC_CREATE,
                    new JSONObject().put("codecName", codecName).put("mimeType", codecType.mimeType())
                            .put("width", width).put("height", height));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
            // The color format key is only set for byte-buffer output; with a Surface the codec
            // chooses its own output format.
            if (surface == null) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            }
            // Low-latency keys are added only for names that do not start with one of the software
            // prefixes.
            if (!isSoftWareCodec(codecName)) {
                LowlatencyHelper.configureLowlatency(format, codecName);
            }

            // MediaCodec requires configure before start; the same Surface is reused for a
            // re-created codec.
            codec.configure(format, surface, null, 0);
            codec.start();

        } catch (IllegalStateException | IllegalArgumentException e) {
            // The failed instance is stopped and released with errors ignored. Software codecs
            // give up with ERROR; hardware codecs get one retry with a new instance and a format
            // that sets max width and height but leaves out the color format and low-latency keys.
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "initDecode failed, exception:" + e.getMessage());
            try{
                codec.stop();
                codec.release();
            }catch (Exception except){
                except.printStackTrace();
            }

            if (isSoftWareCodec(codecName)) {
                // outputThread is still null here, so releaseInternal only nulls codec and shuts
                // down the dump, tracker, monitor and release helper.
                releaseInternal();
                return VideoCodecStatus.ERROR;
            }

            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_MEDIACODEC_CONFIG_ERR,
                    "DirectVideoDecoder throw:" + Log.getStackTraceString(e));

            try {
                codec = mediaCodecWrapperFactory.createByCodecName(codecName);
            } catch (Exception except) {
                VRtcContext.logWrite(TAG, VRtcContext.ERROR, "Cannot create media decoder=>Retry: " + codecName);
                releaseInternal();
                // The status is derived from the first configure exception, not from the retry's
                // creation failure.
                return handleCreateCodecError(e);
            }
            try {
                MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
                format.setInteger(MediaFormat.KEY_MAX_WIDTH, width);
                format.setInteger(MediaFormat.KEY_MAX_HEIGHT, height);
                VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "codec.configure surface = " + surface);
                codec.configure(format, surface, null, 0);
                codec.start();
            } catch (Exception ex) {
                try{
                    codec.stop();
                    codec.release();
                }catch (Exception exc){
                    exc.printStackTrace();
                }
                releaseInternal();
                // As above, the reported cause is the original configure failure.
                return handleCreateCodecError(e);
            }
        }

        // running must be true before the thread starts, or its loop would exit at once and
        // release the new codec.
        running = true;
        outputThread = createOutputThread();
        outputThread.start();

        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "initDecodeInternal done");
        return VideoCodecStatus.OK;
    }

    private VideoCodecStatus handleCreateCodecError(Throwable e) {
        // Creation and configure failures both use code 1; the mapping to a VideoCodecStatus
        // belongs to DecodeAdjustManager.
        return mDecodeAdjust.toVideoCodecStatus(mDecodeAdjust.onCreateDecoderException(1, e));
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        try {
            return decodeInternal(frame, info);
        } catch (Exception e) {
            VRtcContext.onException(e);
            return VideoCodecStatus.ERROR;
        }
    }

    private VideoCodecStatus decodeInternal(EncodedImage frame, DecodeInfo info) {
        long now = System.nanoTime();
        // frameId becomes the codec presentation time and comes back on the matching output
        // buffer. Capture time is used first; otherwise the RTP timestamp divided by 90 (90 ticks
        // per millisecond) is taken as milliseconds, for example 900000 ticks gives 10000 ms, or
        // 10000000 us; otherwise the current monotonic time in microseconds.
        long frameId = TimeUnit.NANOSECONDS.toMicros(frame.captureTimeNs);
        if (frameId == 0) {
            frameId = TimeUnit.MILLISECONDS.toMicros(frame.getRtpTimestamp() / 90);
        }
        if (frameId == 0) {
            frameId = System.nanoTime() / 1000;
        }

        if (mFrameTracker != null) {
            mFrameTracker.onFrameRev(frameId, now / 1000);
        }

        // Disabled decoding hands the data to VRtcContext instead of a codec and reports the
        // receive and both first-frame events on every call; a null status from VRtcContext
        // becomes OK.
        if (VRtcContext.isDisableDecode()) {
            SeiHelper.handleSeiData(frame.buffer, codecType, frame.buffer.remaining(), true);

            mReceiveFrameEventArgs[0] = frame.buffer.remaining();
            mReceiveFrameEventArgs[1] = frame.encodedWidth;
            mReceiveFrameEventArgs[2] = frame.encodedHeight;
            mReceiveFrameEventArgs[3] = now;
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FRAME, mReceiveFrameEventArgs);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FIRST_FRAME, 0);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_FIRST_FRAME, 0);

            VideoCodecStatus status = VRtcContext.postDecodeFrameEvent(frame.buffer, frame.encodedWidth, frame.encodedHeight, frame.frameType.ordinal());
            if (status != null) {
                return status;
            }

            return VideoCodecStatus.OK;
        }

        decoderThreadChecker.checkIsOnValidThread();

        // Reached before initDecode, after a failed init that nulled codec, or after release has
        // cleared the callback.
        if (codec == null || callback == null) {
            VRtcContext.logWrite(TAG, VRtcContext.WATER, "decode uninitalized, codec: " + (codec != null) + ", callback: " + callback);
            return VideoCodecStatus.UNINITIALIZED;
        }

        if (frame.buffer == null) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "decode() - no input data");
            return VideoCodecStatus.ERR_PARAMETER;
        }

        int size = frame.buffer.remaining();
        if (size == 0) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "decode() - input buffer empty");
            return VideoCodecStatus.ERR_PARAMETER;
        }

        mReceiveFrameEventArgs[0] = size;
        mReceiveFrameEventArgs[1] = frame.encodedWidth;
        mReceiveFrameEventArgs[2] = frame.encodedHeight;
        mReceiveFrameEventArgs[3] = now;
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FRAME, mReceiveFrameEventArgs);

        if (! mIsReceiveFirstFrame) {
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FIRST_FRAME, null);
            mIsReceiveFirstFrame = true;
        }

        final int widthLocal;
        final int heightLocal;
        // Snapshot under the lock because reformat on the output thread may change width and
        // height at any time.
        synchronized (dimensionLock) {
            widthLocal = width;
            heightLocal = height;
        }

        // Re-create the decoder when the encoded size leaves the configured size range.
        if (! VRtcContext.isDecodeHwChangeDoNotReInit() &&
            frame.encodedWidth * frame.encodedHeight > 0 &&
            (! isRange(widthLocal, frame.encodedWidth) || ! isRange(heightLocal, frame.encodedHeight))) {
                // Only frames with a known size can trigger this; with 1920x1080 configured,
                // 1920x1088 stays in range, while 1280x720 forces a re-create.
                VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "frame.encodeWidth = " +  frame.encodedWidth + ", frame.encodedHeight = " + frame.encodedHeight
                    + ", width = " + widthLocal + ", height = " + heightLocal);
                // The re-created codec sets keyFrameRequired again, so a delta frame that
                // triggered the reinit is dropped with NO_OUTPUT just below.
                final VideoCodecStatus status = reinitDecode(frame.encodedWidth, frame.encodedHeight);
                if (status != VideoCodecStatus.OK) {
                    return status;
                }
        }

        if (keyFrameRequired) {
            if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
                VRtcContext.logWrite(TAG, VRtcContext.ERROR, "decode() - key frame required first");
                return VideoCodecStatus.NO_OUTPUT;
            }

            VRtcContext.logWrite(TAG, VRtcContext.INFO, "decode() - key frame received.");
        }

        boolean isKeyFrame = (frame.frameType == EncodedImage.FrameType.VideoFrameKey);
        // Counted after the key-frame gate, so dropped delta frames never reach the monitor.
        mDecoderMonitor.decodeInput(isKeyFrame);

        // compareAndSet clears the flag as it reads it, so one monitor error leads to a single
        // low-rate call.
        if (mDecodeMaybeError.compareAndSet(true, false)) {
            VideoCodecStatus status = handleFrameRateLow();
            if (status != VideoCodecStatus.OK) {
                return status;
            }
        }

        int index;
        try {
            index = codec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "dequeueInputBuffer failed" + Log.getStackTraceString(e));

            mDecoderMonitor.dequeueInputError(1);
            // Codes 1 to 5 identify the failing step to both the monitor and DecodeAdjustManager:
            // dequeue exception, no buffer, buffer lookup, buffer too small, queue exception.
            return handleDecodeError(1, e);
        }

        // A negative index means no input buffer freed up within 500 ms.
        if (index < 0) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "decode() - no HW buffers available; decoder falling behind");

            mDecoderMonitor.dequeueInputError(2);
            return handleDecodeError(2, null);
        }

        if (mFrameTracker != null) {
            mFrameTracker.onCodecDeque(frameId, System.nanoTime() / 1000);
        }

        final ByteBuffer buffer;
        try {
            buffer = codec.getInputBuffers()[index];
        } catch (IllegalStateException e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "getInputBuffers failed" + Log.getStackTraceString(e));

            mDecoderMonitor.dequeueInputError(3);
            return handleDecodeError(3, e);
        }

        // Relies on the input buffer arriving with position 0, so its whole capacity is writable.
        if (buffer.capacity() < size) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR,"decode() - HW buffer too small");
            mDecoderMonitor.dequeueInputError(4);
            return handleDecodeError(4, null);
        }

        if (VRtcContext.getDumpVideo()) {
            // The bytes are copied to an array and the position restored, so the same bytes go to
            // the dump file and then into the codec buffer.
            int position = frame.buffer.position();
            byte[] data = new byte[frame.buffer.remaining()];
            frame.buffer.get(data);
            frame.buffer.position(position);

            mVideoDump.write(data);
            buffer.put(data);
        }else {
            // This advances frame.buffer to its limit.
            buffer.put(frame.buffer);
        }

        // SEI data is read from the codec input buffer, passing the byte count copied in.
        SeiHelper.handleSeiData(buffer, codecType, size, false);

        // Offered before queueInputBuffer so the output thread can never see an output without its
        // FrameInfo.
        frameInfos.offer(new FrameInfo(now, SystemClock.elapsedRealtime(), frame.rotation, frame.getTiming()));
        try {
            if (mFrameTracker != null) {
                mFrameTracker.onStartDecode(frameId, System.nanoTime() / 1000);
            }

            // Offset 0, the full copied size and frameId as the presentation time; flags are 0 for
            // every frame.
            codec.queueInputBuffer(index, 0, size, frameId, 0);
        } catch (IllegalStateException e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR,"queueInputBuffer failed" + Log.getStackTraceString(e));
            // Removes the entry just added, keeping frameInfos aligned one-to-one with what the
            // codec actually holds.
            frameInfos.pollLast();

            mDecoderMonitor.dequeueInputError(5);
            return handleDecodeError(5, e);
        }

        // Cleared only after the key frame was queued successfully; a failed queue keeps the
        // requirement.
        if (keyFrameRequired) {
            keyFrameRequired = false;
        }
        // Counts inputs queued, not frames that came out of the codec.
        framesDecoded ++;
        return VideoCodecStatus.OK;
    }

    /**
     * Formats a buffer's position, limit and capacity into one text line.
     */
    public String log(ByteBuffer buffer) {
        return "position:" + buffer.position() + ",limit:" + buffer.limit() + ",capacity" + buffer.capacity();
    }

    private VideoCodecStatus handleDecodeError(final int errCode, Throwable e) {
        // The codec info argument is always null from this class; the strategy chosen decides the
        // returned status.
        DecodeStrategy strategy = mDecodeAdjust.onDecodeException(errCode, null, e);
        return mDecodeAdjust.toDecodeAdjustStatus(strategy);
    }

    private VideoCodecStatus handleFrameRateLow() {
        DecodeStrategy strategy = mDecodeAdjust.onDecodeRateLow();
        return mDecodeAdjust.toDecodeAdjustStatus(strategy);
    }

    /**
     * Each byte is masked to 0..255, written in hex and padded to two digits, so 0x0a becomes "0a
     * " and 0xff becomes "ff "; a null array gives an empty string.
     */
    public static String toHexStringForLog(byte[] data) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {

                String s = Integer.toHexString(data[i] & 0xff) + " ";
                if (s.length() == 2) {
                    s = "0" + s;
                }
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }


    /**
     * True only when index is within 0..5 and data equals the entry at that index of the local
     * six-byte table; any other index gives false.
     */
    public boolean isSeiData(int index, byte data) {
        byte[] seiHeaderByte = {0, 0, 0, 1, 6, 5};
        if (index >= 0 && index <= 5 && data == seiHeaderByte[index]) {
            return true;
        }
        return false;
    }

    @Override
    public String getImplementationName() {
        return codecName;
    }

    @Override
    public VideoCodecStatus release() {
        try {
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "release..");
            final VideoCodecStatus status = releaseInternal();
            if (surface != null) {
                releaseSurface();
                surface = null;
            }

            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            synchronized (renderedTextureMetadataLock) {
               renderedTextureMetadata = null;
            }
            // With no callback, a later decode returns UNINITIALIZED.
            callback = null;
            frameInfos.clear();

            synchronized (pacingTimings) {
                pacingTimings.clear();
            }

            I420BufferPool.getInstance().releaseAll();
            return status;
        } catch (Exception e) {
            VRtcContext.onException(e);
            return VideoCodecStatus.ERROR;
        }
    }

    // Run on the decoder thread.
    private VideoCodecStatus releaseInternal() {
        try {
            // Clearing running ends the output loop within one 100 ms dequeue; that thread then
            // releases the codec itself. The finally block nulls codec and outputThread even on
            // timeout, so a later init is not blocked, but the cleanup after the try is then
            // skipped.
            running = false;
            if (outputThread != null) {
                // The output thread stops and releases the codec; wait for it with a timeout.
                long timeout = MEDIA_CODEC_RELEASE_TIMEOUT_MS;
                if (!ThreadUtils.joinUninterruptibly(outputThread, timeout)) {
                    VRtcContext.logWrite(TAG, VRtcContext.ERROR, "Media decoder release timeout" + Log.getStackTraceString(new RuntimeException()));
                    return VideoCodecStatus.TIMEOUT;
                }
                // Holds either a codec.release failure or the error that made the output thread
                // stop itself.
                if (this.shutdownException != null) {
                    // Log the exception and clear it.
                    VRtcContext.logWrite(TAG, VRtcContext.ERROR, "Media decoder release error" + Log.getStackTraceString(new RuntimeException(shutdownException)));
                    this.shutdownException = null;
                }
            }
        } finally {
            codec = null;
            outputThread = null;
        }

        // The dump object exists only when dumping was on at init.
        if (VRtcContext.getDumpVideo()) {
            mVideoDump.close();
        }

        // Same condition the constructor used to assign mFrameTracker.
        if (FrameTracker.ENABLE) {
            mFrameTracker.release();
        }

        mDecoderMonitor.release();

        if (videoFrameReleaseHelper != null) {
            videoFrameReleaseHelper.onStopped();
        }

        return VideoCodecStatus.OK;
    }

    // Run on the decoder thread.
    private VideoCodecStatus reinitDecode(int newWidth, int newHeight) {
        // Releases and re-creates the codec at the new size; frameInfos is cleared so entries for
        // frames lost with the old codec cannot pair with outputs from the new one.
        decoderThreadChecker.checkIsOnValidThread();
        VideoCodecStatus status = releaseInternal();
        if (status != VideoCodecStatus.OK) {
            return status;
        }
        frameInfos.clear();
        return initDecodeInternal(newWidth, newHeight);
    }

    private Thread createOutputThread() {
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                // Created here so the checker binds to the output thread rather than the decoder
                // thread.
                outputThreadChecker = new ThreadUtils.ThreadChecker();
                // V1 needs a looper thread to post delayed releases; V2 hands the codec to a
                // PacingHandler instead.
                if (pacingMode == PACING_MODE_V1) {
                    HandlerThread releaseThread = new HandlerThread("release");
                    releaseThread.start();
                    mReleaseHandler = new Handler(releaseThread.getLooper());
                } else if (pacingMode == PACING_MODE_V2) {
                    mPacingHandler = new PacingHandler(codec);
                    mPacingHandler.start();
                }
                while (running) {
                    deliverDecodedFrame();
                }

                // Looper.quit drops delayed releases that have not run yet, and the join waits for
                // a running one, so nothing touches the codec once it is released below.
                if (mReleaseHandler != null) {
                    mReleaseHandler.getLooper().quit();
                    try {
                        mReleaseHandler.getLooper().getThread().join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }

                if (mPacingHandler != null) {
                    mPacingHandler.release();
                }

                // The codec is stopped and released on the same thread that dequeues its output.
                releaseCodecOnOutputThread();
            }
        };
    }

    protected void deliverDecodedFrame() {
        outputThreadChecker.checkIsOnValidThread();
        try {
            // A new BufferInfo per call, since V1 runnables capture it and read it later.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Block until an output buffer is available (up to 100 milliseconds). If the timeout is
            // exceeded, deliverDecodedFrame() will be called again on the next iteration of the output
            // thread's loop.
            int index = codec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);

            // A format change carries no frame; reformat updates size, color and stride before the
            // next buffer is copied.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                reformat(codec.getOutputFormat());
                return;
            }

            // The monitor sees every index, including negative ones; a non-zero result makes
            // decode wait for the next key frame.
            boolean skipFrame = mDecoderMonitor.outputRender(index) != 0;
            if (skipFrame) {
                keyFrameRequired = true;
            }
            // Other negative values, such as a timeout, mean no buffer this pass and the loop
            // simply calls again.
            if (index < 0) {
                VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "dequeueOutputBuffer returned " + index);
                return;
            }

            long nowNs = System.nanoTime();
            if (mFrameTracker  != null) {
                mFrameTracker.onFinishDecode(info.presentationTimeUs, nowNs / 1000);
            }

            // RTC time stamps the decode end in the timing record, while elapsedRealtime below is
            // used only to measure the decode duration.
            long nowMs = TimestampAligner.getRtcTimeNanos() / 1000_000;
            // Takes the oldest pending input record; when none is left, decode time stays null and
            // rotation 0.
            FrameInfo frameInfo = frameInfos.poll();
            long nowSmsOnlyUseForCalcDurationTime = SystemClock.elapsedRealtime();
            Integer decodeTimeMs = null;
            int rotation = 0;
            VideoFrameTiming timing = null;

            if (frameInfo != null) {
                // For example, queued at elapsedRealtime 1000 ms and dequeued at 1012 ms gives a
                // decode time of 12.
                decodeTimeMs = (int) (nowSmsOnlyUseForCalcDurationTime - frameInfo.decodeStartTimeMs);
                rotation = frameInfo.rotation;
                timing = frameInfo.getTiming();
                if (timing != null) {
                    timing.setDecodeEndMs(nowMs);
                }
                PerfMonitor.onDecodeFinished(info.presentationTimeUs,
                        nowSmsOnlyUseForCalcDurationTime, frameInfo.decodeStartTimeMs);
            }
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODED_FRAME, new Object[]{nowNs, decodeTimeMs});
            hasDecodedFirstFrame = true;

            // The texture helper created in initDecode selects the texture path; otherwise the
            // bytes are copied out.
            if (surfaceTextureHelper != null) {
                deliverTextureFrame(index, info, rotation, decodeTimeMs,
                        frameInfo != null ? frameInfo.receivedTimeNs : 0, timing);
            } else {
                deliverByteFrame(index, info, rotation, decodeTimeMs, timing);
            }
        } catch (Exception e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "deliverDecodedFrame failed" + Log.getStackTraceString(e));
            // Any failure ends the output loop; releaseInternal later logs the stored exception.
            stopOnOutputThread(e);
        }
    }

    private void deliverTextureFrame(int index, MediaCodec.BufferInfo info, int rotation, Integer decodeTimeMs,
                                     long receivedTimeNs, VideoFrameTiming timing) {
        int widthLocal;
        int heightLocal;
        synchronized (dimensionLock) {
            widthLocal = width;
            heightLocal = height;
        }

        // Only one rendered texture may await onFrame: unless force refresh is on, a frame
        // arriving while the slot is full is released without rendering. The lock makes the check
        // and set atomic with onFrame's take.
        if (pacingMode == PACING_MODE_NONE) {
            synchronized (renderedTextureMetadataLock) {
                if (!mIsForceRefresh && renderedTextureMetadata != null) {
                    codec.releaseOutputBuffer(index, false);
                    return;
                }
                surfaceTextureHelper.setTextureSize(widthLocal, heightLocal);
                surfaceTextureHelper.setFrameRotation(rotation);
                // Metadata is stored before rendering, so the onFrame triggered by this render
                // finds it.
                renderedTextureMetadata = new DecodedTextureMetadata(info.presentationTimeUs, decodeTimeMs, timing);
                if (mFrameTracker != null) {
                    mFrameTracker.onReleaseOutput(info.presentationTimeUs, System.nanoTime() / 1000);
                }
                codec.releaseOutputBuffer(index, true /* render */);
            }
        } else if (pacingMode == PACING_MODE_V1) {
            if (videoFrameReleaseHelper != null) {
                long nowNs = System.nanoTime();
                // The helper returns an absolute target time in ns; the delay is converted to
                // milliseconds with truncation, for example 8,500,000 ns ahead becomes 8 ms, and a
                // target already past runs at once.
                long targetNs = videoFrameReleaseHelper
                        .adjustReleaseTime_v1(info.presentationTimeUs, receivedTimeNs, nowNs, decodeTimeMs);
                if (mFrameTracker != null) {
                    mFrameTracker.onPacingRelease(info.presentationTimeUs, targetNs / 1000);
                }

                mReleaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (renderedTextureMetadataLock) {
                            try {
                                // Same single-slot rule as mode NONE, without the force-refresh
                                // exception, checked only when the runnable finally runs.
                                if (renderedTextureMetadata == null) {
                                    surfaceTextureHelper.setTextureSize(widthLocal, heightLocal);
                                    surfaceTextureHelper.setFrameRotation(rotation);
                                    renderedTextureMetadata = new DecodedTextureMetadata(info.presentationTimeUs, decodeTimeMs, timing);
                                    if (mFrameTracker != null) {
                                        mFrameTracker.onReleaseOutput(info.presentationTimeUs, System.nanoTime() / 1000);
                                    }
                                    // codec is nulled by releaseInternal, so a late runnable skips
                                    // the release instead of using a stale reference.
                                    if (codec != null) {
                                        codec.releaseOutputBuffer(index, true /* render */);
                                        PerfMonitor.releaseOutputBuffer(true, info.presentationTimeUs * 1000, System.nanoTime());
                                    }
                                } else {
                                    if (codec != null) {
                                        codec.releaseOutputBuffer(index, false);
                                        PerfMonitor.releaseOutputBuffer(false, 0, 0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, (targetNs - nowNs) / 1000_000);
            }
        } else if (pacingMode == PACING_MODE_V2) {
            // Size and rotation are set now, before the PacingHandler renders the buffer at its
            // target time.
            surfaceTextureHelper.setTextureSize(widthLocal, heightLocal);
            surfaceTextureHelper.setFrameRotation(rotation);

            long nowNs = System.nanoTime();
            VideoFrameReleaseHelperV2.ReleaseInfo releaseInfo =
                    videoFrameReleaseHelper.adjustReleaseTime_v3(info.presentationTimeUs, receivedTimeNs, nowNs, decodeTimeMs);

            synchronized (pacingTimings) {
                // Bounded to 8 pending timings: with 8 queued, the oldest is evicted before the
                // new one is added. A null timing is stored too, keeping one entry per released
                // buffer.
                while (pacingTimings.size() >= MAX_PENDING_PACING_TIMINGS) {
                    pacingTimings.pollFirst();
                }

                pacingTimings.offerLast(timing);
            }
            // Push the timing first, and then release the output buffer,
            // so the texture update never arrives before its timing.
            mPacingHandler.onReleaseOutput(info.presentationTimeUs, nowNs,
                    releaseInfo.releaseNs, releaseInfo.x2, releaseInfo.is120HighRate, index);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        Integer decodeTimeMs = 5;
        mDecoderMonitor.onTextureFrame();

        long timeNs = frame.getTimestampNs();
        VideoFrameTiming timing = null;
        if (pacingMode == PACING_MODE_NONE || pacingMode == PACING_MODE_V1) {
            DecodedTextureMetadata metadata;
            synchronized (renderedTextureMetadataLock) {
                // Taking and clearing the slot together lets the next decoded frame render in mode
                // NONE or V1.
                metadata = renderedTextureMetadata;
                renderedTextureMetadata = null;
            }
            if (metadata != null) {
                timing = metadata.timing;
            } else {
                timing = null;
            }
            // Force refresh keeps the texture's own timestamp; otherwise the decoder presentation
            // time, which is the frameId set in decode, is used in nanoseconds.
            if (mIsForceRefresh){
                decodeTimeMs = 10;
            }else if (metadata != null){
                decodeTimeMs = metadata.decodeTimeMs;
                timeNs = metadata.presentationTimestampUs * 1000;
            }
            reportTexturePairing(frame.getTimestampNs(), metadata);

        } else if (pacingMode == PACING_MODE_V2) {
            // In V2 the pacing handler is told of the texture's arrival, and timings are consumed
            // in FIFO order to match the order buffers were released.
            mPacingHandler.onTextureUpdate(frame.getTimestampNs() / 1000);
            synchronized (pacingTimings) {
                timing = pacingTimings.pollFirst();
            }
        }
        // The new frame wraps the same buffer with the chosen timestamp and timing.
        VideoFrame newFrame = new VideoFrame(frame.getBuffer(), frame.getRotation(), timeNs, timing);
        PerfMonitor.onDecodedFrameCallback(timeNs);
        // The last argument is true when more than 2 inputs are still waiting in the codec.
        callback.onDecodedFrame(newFrame, decodeTimeMs, null, frameInfos.size() > 2);
    }

    @Override
    public void pause() {

    }

    @Override
    public void startRender() {

    }


    /**
     * Counts textures with no pending metadata and textures whose timestamp differs from the
     * decoded presentation time, then logs and resets the counts at most once per 5000 ms window.
     */
    private void reportTexturePairing(long frameTimestampNs, DecodedTextureMetadata metadata) {
        mTextureFrames++;
        if (metadata == null) {
            mTextureFramesNoMetadata++;
        } else {
            // Example: a frame timestamp of 33,366,000 ns against metadata of 33,333 us records a
            // mismatch with a delta of 33 us.
            long decodedTsNs = metadata.presentationTimestampUs * 1000L;
            if (frameTimestampNs != decodedTsNs) {
                mTextureFramesPtsMismatch++;
                mLastMismatchDeltaUs = frameTimestampNs / 1000L - metadata.presentationTimestampUs;
            }
        }
        long nowMs = SystemClock.elapsedRealtime();
        // The first call only opens the window; its counts stay and roll into the first log line.
        if (mPairingLogMs == 0) {
            mPairingLogMs = nowMs;
            return;
        }
        long deltaMs = nowMs - mPairingLogMs;
        if (deltaMs < PAIRING_LOG_INTERVAL_MS) return;

        VRtcContext.logWrite(TAG, VRtcContext.DEBUG,
                "texture pairing: " + mTextureFrames + " frames in "
                        + deltaMs + "ms, noMetadata=" + mTextureFramesNoMetadata
                        + ", ptsMismatch=" + mTextureFramesPtsMismatch
                        + ", lastDeltaUs=" + mLastMismatchDeltaUs);
        mTextureFrames = 0;
        mTextureFramesNoMetadata = 0;
        mTextureFramesPtsMismatch = 0;
        mLastMismatchDeltaUs = 0;
        mPairingLogMs = nowMs;
    }

    private void deliverByteFrame(
            int index, MediaCodec.BufferInfo info, int rotation, Integer decodeTimeMs, VideoFrameTiming timing) {
        // Load dimensions from shared memory under the dimension lock.
        final int widthLocal;
        final int heightLocal;
        int strideLocal;
        final int sliceHeightLocal;
        synchronized (dimensionLock) {
            widthLocal = width;
            heightLocal = height;
            strideLocal = stride;
            sliceHeightLocal = sliceHeight;
        }

        // Output must be at least width * height * 3 / 2.
        if (info.size < widthLocal * heightLocal * 3 / 2) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR,"Insufficient output buffer size: " + info.size);
            codec.releaseOutputBuffer(index, false);
            return;
        }
        // Example: height 1080, width 1920, reported stride 2048 and size 3,110,400, which is
        // below the 3,317,760 that stride implies; the stride becomes 3,110,400 * 2 / 3240 = 1920.
        if (info.size < strideLocal * heightLocal * 3 / 2 && sliceHeightLocal == heightLocal
                && strideLocal > widthLocal) {
            // The reported stride does not fit the output size; derive it from the buffer size.
            strideLocal = info.size * 2 / (heightLocal * 3);
        }

        // Position and limit are set to the valid bytes, and slice makes them start at index 0 for
        // the copy routines.
        final ByteBuffer output = codec.getOutputBuffers()[index];
        output.position(info.offset);
        output.limit(info.offset + info.size);
        final ByteBuffer slicedOutput = output.slice();

        final VideoFrame.Buffer frameBuffer;
        // Planar output is copied plane by plane; any other supported format is treated as NV12
        // and converted.
        if (colorFormat == CodecCapabilities.COLOR_FormatYUV420Planar) {
            // 有没有什么方法可以优化绕过减少拷贝？
            frameBuffer = copyI420Buffer(slicedOutput, strideLocal, sliceHeightLocal, widthLocal, heightLocal);
        } else {
            frameBuffer = copyNV12ToI420Buffer(slicedOutput, strideLocal, sliceHeightLocal, widthLocal, heightLocal);
        }
        // Safe to hand back to the codec now because both paths copied the pixels.
        codec.releaseOutputBuffer(index, false);
        long presentationTimeNs = info.presentationTimeUs * 1000;
        long timestampNs = presentationTimeNs;
        VideoFrame frame = new VideoFrame(frameBuffer, rotation, timestampNs, timing);
        callback.onDecodedFrame(frame, decodeTimeMs, null/* QP */, false);
        if (FrameTracker.ENABLE) {
            FrameTracker.getInstance().onTextureFrame(timestampNs / 1000, System.nanoTime() / 1000);
        }
        // Drops this method's reference after the callback; a receiver that keeps the frame must
        // retain it first.
        frame.release();
    }

    private VideoFrame.Buffer copyNV12ToI420Buffer(
            ByteBuffer buffer, int stride, int sliceHeight, int width, int height) {
        // toI420 copies the buffer.
        return new NV12Buffer(width, height, stride, sliceHeight, buffer, null /* releaseCallback */)
                .toI420();
    }

    private VideoFrame.Buffer copyI420Buffer(
            ByteBuffer buffer, int stride, int sliceHeight, int width, int height) {
        // The U and V strides are half the Y stride, so an odd stride cannot be split; the
        // AssertionError ends the output thread through deliverDecodedFrame's catch.
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }

        // Note that the case with odd `sliceHeight` is handled in a special way.
        // The chroma height contained in the payload is rounded down instead of
        // up, making it one row less than what we expect in WebRTC. Therefore, we
        // have to duplicate the last chroma rows for this case.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (sliceHeight % 2 == 0) ? (height + 1) / 2 : height / 2;

        // Planes are stacked as Y (stride by sliceHeight), then U and V, each uvStride wide and
        // sliceHeight/2 rows. Example: stride 1920, sliceHeight 1088, height 1080 gives uPos
        // 2,088,960, uvSize 518,400, vPos 2,611,200 and vEnd 3,129,600.
        int uvStride = stride / 2;

        int yPos = 0;
        int uPos = yPos + stride * sliceHeight;
        int uvSize = uvStride * chromaHeight;
        int vPos = uPos + uvStride * sliceHeight / 2;
        int vEnd = vPos + uvSize;

        VideoFrame.I420Buffer frameBuffer = allocateI420Buffer(width, height);

        // Only the visible height rows are copied from the Y plane, skipping padding rows up to
        // sliceHeight.
        buffer.limit(yPos + stride * height);
        buffer.position(yPos);
        copyPlane(buffer.slice(), stride, frameBuffer.getDataY(), frameBuffer.getStrideY(), width, height);

        buffer.limit(uPos + uvSize);
        buffer.position(uPos);
        copyPlane(buffer.slice(), uvStride, frameBuffer.getDataU(), frameBuffer.getStrideU(), chromaWidth, chromaHeight);

        // With odd sliceHeight, for example 1081, only 540 chroma rows are copied while the
        // allocated buffer holds 541; the last copied row, from this position to the limit uPos +
        // uvSize, is written again into row 540.
        if (sliceHeight % 2 == 1) {
            buffer.position(uPos + (chromaHeight - 1) * uvStride);

            // Duplicate the last U row.
            ByteBuffer dataU = frameBuffer.getDataU();
            dataU.position(frameBuffer.getStrideU() * chromaHeight);
            dataU.put(buffer);
        }

        buffer.limit(vEnd);
        buffer.position(vPos);
        copyPlane(buffer.slice(), uvStride, frameBuffer.getDataV(), frameBuffer.getStrideV(), chromaWidth, chromaHeight);

        if (sliceHeight % 2 == 1) {
            // Same duplication for the V plane, reading up to the limit vEnd.
            buffer.position(vPos + uvStride * (chromaHeight - 1));

            // Duplicate the last V row.
            ByteBuffer dataV = frameBuffer.getDataV();
            dataV.position(frameBuffer.getStrideV() * chromaHeight);
            dataV.put(buffer);
        }

        return frameBuffer;
    }

    private void reformat(MediaFormat format) {
        outputThreadChecker.checkIsOnValidThread();
        VRtcContext.logWrite(TAG, VRtcContext.DEBUG,"Decoder format changed: " + format.toString());
        final int newWidth;
        final int newHeight;
        // The crop rectangle is preferred when all four keys exist; otherwise the plain width and
        // height keys are used.
        if (format.containsKey(MEDIA_FORMAT_KEY_CROP_LEFT) && format.containsKey(MEDIA_FORMAT_KEY_CROP_RIGHT)
                && format.containsKey(MEDIA_FORMAT_KEY_CROP_BOTTOM) && format.containsKey(MEDIA_FORMAT_KEY_CROP_TOP)) {
            newWidth = 1 + format.getInteger(MEDIA_FORMAT_KEY_CROP_RIGHT) - format.getInteger(MEDIA_FORMAT_KEY_CROP_LEFT);
            newHeight =
                    1 + format.getInteger(MEDIA_FORMAT_KEY_CROP_BOTTOM) - format.getInteger(MEDIA_FORMAT_KEY_CROP_TOP);
        } else {
            newWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            newHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        // Compare to existing width, height, and save values under the dimension lock.
        synchronized (dimensionLock) {
            // Changes within 32 pixels are ignored, so a reported height of 1088 keeps a
            // configured 1080. Larger changes stop decoding after the first frame; before it,
            // positive sizes are adopted and reported, and non-positive ones return early,
            // skipping the stride update below.
            if (!isRange(width, newWidth) || !isRange(height, newHeight)) {
                if (hasDecodedFirstFrame) {
                    stopOnOutputThread(
                            new RuntimeException("Unexpected size change. Configured " + width + "*" + height + ". New "
                                    + newWidth + "*" + newHeight));
                    return;
                } else if (newWidth <= 0 || newHeight <= 0) {
                    VRtcContext.logWrite(TAG, VRtcContext.WATER, "Unexpected format dimensions. Configured " + width + "*" + height + ". New " + newWidth
                                    + "*" + newHeight + ". Skip it");
                    return;
                }
                width = newWidth;
                height = newHeight;
                VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODED_DIMENSION_CHANGED, new Integer[]{width, height});
            }
        }

        // Note: texture mode ignores colorFormat. Hence, if the texture helper is non-null, skip color
        // format updates.
        if (surfaceTextureHelper == null && format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            VRtcContext.logWrite(TAG, VRtcContext.WATER,"Color: 0x" + Integer.toHexString(colorFormat));
            if (!isSupportedColorFormat(colorFormat)) {
                stopOnOutputThread(new IllegalStateException("Unsupported color format: " + colorFormat));
                return;
            }
        }

        // Save stride and sliceHeight under the dimension lock.
        synchronized (dimensionLock) {
            if (format.containsKey(MEDIA_FORMAT_KEY_STRIDE)) {
                stride = format.getInteger(MEDIA_FORMAT_KEY_STRIDE);
            }
            if (format.containsKey(MEDIA_FORMAT_KEY_SLICE_HEIGHT)) {
                sliceHeight = format.getInteger(MEDIA_FORMAT_KEY_SLICE_HEIGHT);
            }
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG,"Frame stride and slice height: " + stride + " x " + sliceHeight);
            // Values below the picture size are raised to it, so a reported stride of 0 becomes
            // the width.
            stride = Math.max(width, stride);
            sliceHeight = Math.max(height, sliceHeight);
        }
    }

    // Run on the output thread. Release the codec and related resources.
    private void releaseCodecOnOutputThread() {
        // stop and release are attempted separately so a failed stop still releases; only a
        // release failure is passed to the decoder thread.
        outputThreadChecker.checkIsOnValidThread();
        VRtcContext.logWrite(TAG, VRtcContext.WATER,"Releasing MediaCodec on output thread");
        try {
            codec.stop();
        } catch (Exception e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "Media decoder stop failed" + Log.getStackTraceString(e));
        }
        try {
            codec.release();
        } catch (Exception e) {
            VRtcContext.logWrite(TAG, VRtcContext.ERROR, "Media decoder release failed" + Log.getStackTraceString(e));
            // Propagate exceptions caught during release back to the decoder thread.
            shutdownException = e;
        }

        VRtcContext.logWrite(TAG, VRtcContext.WATER, "Release on output thread done");
    }

    // Run on the output thread. Stop the output thread.
    private void stopOnOutputThread(Exception e) {
        // The loop exits after the current pass and the thread then releases the codec; the
        // exception waits for releaseInternal to log it.
        outputThreadChecker.checkIsOnValidThread();
        running = false;
        shutdownException = e;
    }

    private boolean isSupportedColorFormat(int colorFormat) {
        // Linear scan of MediaCodecUtils.DECODER_COLOR_FORMATS; used on construction and on each
        // output format change in byte mode.
        for (int supported : MediaCodecUtils.DECODER_COLOR_FORMATS) {
            if (supported == colorFormat) {
                return true;
            }
        }
        return false;
    }

    protected SurfaceTextureHelper createSurfaceTextureHelper() {
        // Overridable hook; the helper runs its own thread and shares the EGL context given to the
        // constructor.
        return SurfaceTextureHelper.create("decoder-texture-thread", sharedContext);
    }

    protected void releaseSurface() {
        // Overridable hook called by release before the surface reference is cleared.
        surface.release();
    }

    protected VideoFrame.I420Buffer allocateI420Buffer(int width, int height) {
        // Overridable allocation for the copied planar frames.
        return JavaI420Buffer.allocate(width, height);
    }

    protected void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        // Overridable plane copy of width bytes per row over height rows between buffers with
        // different strides.
        YuvHelper.copyPlane(src, srcStride, dst, dstStride, width, height);
    }

    private boolean isSoftWareCodec(String name) {
        // Matches by name prefix against MediaCodecUtils.SOFTWARE_IMPLEMENTATION_PREFIXES.
        for (String s : MediaCodecUtils.SOFTWARE_IMPLEMENTATION_PREFIXES) {
            if (name.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    // True if b lies within 32 of a.
    private boolean isRange(int a, int b) {
        // Both ends are inclusive: a configured 1080 accepts 1048 through 1112.
        return b >= a - 32 && b <= a + 32;
    }

    /**
     * Carries presentation time, decode duration and timing from the output thread to onFrame, so
     * the texture callback can restore them.
     */
    public static class DecodedTextureMetadata {
        private final long presentationTimestampUs;
        private final Integer decodeTimeMs;
        private final VideoFrameTiming timing;

        public DecodedTextureMetadata(long presentationTimestampUs, Integer decodeTimeMs,
                VideoFrameTiming timing) {
            this.presentationTimestampUs = presentationTimestampUs;
            this.decodeTimeMs = decodeTimeMs;
            this.timing = timing;
        }

        public long getPresentationTimestampUs() {
            return presentationTimestampUs;
        }

        public Integer getDecodeTimeMs() {
            return decodeTimeMs;
        }

        public VideoFrameTiming getTiming() {
            return timing;
        }
    }

    /**
     * One record per queued input: receivedTimeNs comes from System.nanoTime and feeds V1 pacing,
     * decodeStartTimeMs comes from elapsedRealtime and gives the decode duration, and the timing
     * object receives the decode end time.
     */
    private static class FrameInfo {
        final long receivedTimeNs;
        final long decodeStartTimeMs;
        final int rotation;

        private VideoFrameTiming timing;

        public VideoFrameTiming getTiming() {
            return timing;
        }

        FrameInfo(long receivedTimeNs, long decodeStartTimeMs, int rotation, VideoFrameTiming timing) {
            this.receivedTimeNs = receivedTimeNs;
            this.decodeStartTimeMs = decodeStartTimeMs;
            this.rotation = rotation;
            this.timing = timing;
        }
    }
}
