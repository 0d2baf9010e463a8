/*
 * Turns video-decoder trouble (decoder creation failures, decode exceptions and low decode rate)
 * into a DecodeStrategy, using one shared instance that holds the current stream parameters,
 * failure counters and a history of downgrades. Each failure callback bumps its own counter and
 * returns reason 10 until that counter passes its threshold or downgrades are disabled. After
 * that, nextDowngradeStrategy tries format change, resolution, fps and software decode in that
 * order, skipping steps already in history and pausing 5000 ms after the last one. commitStrategy
 * reports each strategy through VRtcContext events and stores new downgrades, while onDecodeOK
 * clears the counters after a success. init starts a session and release ends it.
 */
package io.welvilio.vr;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import io.welvilio.MediaCodecUtils;
import io.welvilio.Size;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecStatus;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecodeAdjustManager {

    private static String TAG = "DecodeAdjustManager";
    /**
     * Set true by init and false by release.
     */
    private volatile boolean mRtcRunning = false;

    /**
     * Created lazily by getInstance.
     */
    private static DecodeAdjustManager sInstance = null;

    /**
     * Set true when a reason-1 strategy is committed and by release; cleared by init and when the
     * stream parameters change with a failure reset.
     */
    private boolean mHasReduceWH = false;

    /**
     * Set by every failure callback; onDecodeOK clears it with compareAndSet, so
     * EVENT_ADJUST_WORKED fires once for each run of failures that ends in a success.
     */
    private final AtomicBoolean mIsTryingAdjust = new AtomicBoolean(false);

    /**
     * 之前是否已调整过
     */
    private final LinkedList<DecodeStrategy> mHistoryStrategy = new LinkedList<>();

    /**
     * Consecutive-failure counters compared against thresholds 2, 3 and 1 in their handlers;
     * onDecodeOK and a parameter change during onDecodeInit zero them.
     */
    private int mDecoderCreateTimes;
    //Decode Exception
    private int mDecodeExceptionCount;
    private int mDecodeRateLowTimes;

    /**
     * Last stream parameters seen by updateDecodeContext, used by isDecodeParamsChanged and the
     * event reports.
     */
    private String mMimeType;
    private String mCodecName;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Replaced whenever the stream parameters change; while it is null, nextDowngradeStrategy can
     * only answer reason 10.
     */
    private DecodeLifeCycle mCurrentDecode;
    /**
     * 记忆，编解码切换需要用
     */
    private DecodeInfoMemento mInfoMemento;
    /**
     * the downgrade on cooldown and will not do any adjusts, this helps to wait downgrade take effect.
     */
    private static final long DOWNGRADE_PENDING_MS = 5000;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static DecodeAdjustManager getInstance() {
        if (sInstance == null) {
            synchronized (DecodeAdjustManager.class) {
                if (sInstance == null) {
                    sInstance = new DecodeAdjustManager();
                }
            }
        }

        return sInstance;
    }

    private DecodeAdjustManager() {
    }

    /**
     * Must run before a session's callbacks; the history is cleared under its own lock because the
     * list is always guarded that way.
     */
    public void init() {
        VRtcContext.logWrite(TAG, Log.DEBUG, "init.");
        synchronized (mHistoryStrategy) {
            mHistoryStrategy.clear();
        }
        mIsTryingAdjust.set(false);

        resetFailureCounters();
        mCurrentDecode = null;

        mMimeType = null;
        mCodecName = null;
        mVideoWidth = 0;
        mVideoHeight = 0;

        mRtcRunning = true;
        mHasReduceWH = false;
    }

    private void resetFailureCounters() {
        mDecoderCreateTimes = 0;
        mDecodeExceptionCount = 0;
        mDecodeRateLowTimes = 0;
    }

    /**
     * Leaves the counters and stream parameters as they are; only init resets those.
     */
    public void release() {
        VRtcContext.logWrite(TAG, Log.DEBUG, "release.");
        synchronized (mHistoryStrategy) {
            mHistoryStrategy.clear();
        }
        mIsTryingAdjust.set(false);
        mRtcRunning = false;
        mHasReduceWH = true;
        mCurrentDecode = null;
    }

    /**
     * TextUtils.equals treats two nulls as equal; after init (null, 0, 0), a call with
     * "video/avc", 1280, 720 reports a change.
     */
    private boolean isDecodeParamsChanged(String mimeType, int videoWidth, int videoHeight) {
        return !TextUtils.equals(mMimeType, mimeType) || mVideoWidth != videoWidth || mVideoHeight != videoHeight;
    }

    /**
     * Updates the context with resetFailure true. When the current codec is software and the
     * lifecycle allows a format change, it tries that change at once, commits it and returns it in
     * place of the plain reason 11.
     */
    public DecodeStrategy onDecodeInit(String mimeType,
                                       String codecName,
                                       int videoWidth,
                                       int videoHeight) {

        DecodeStrategy strategy = updateDecodeContext(mimeType, codecName, videoWidth, videoHeight, true);
        if (shouldPreferNextHardwareEncode() && !VRtcContext.isDisableDowngradeStrategy() && mCurrentDecode != null) {
            Bundle bundle = new Bundle();
            bundle.putString("caused", "onDecodeInit");
            DecodeStrategy autoStrategy = mCurrentDecode.tryChangeEncodeFormat(bundle);
            if (autoStrategy != null) {
                VRtcContext.logWrite(
                        TAG,
                        VRtcContext.WATER,
                        "onDecodeInit prefer next hardware encode over software. codec=" + mCodecName + ", mime=" + mMimeType
                );
                commitStrategy(autoStrategy);
                strategy = autoStrategy;
            }
        }
        return strategy;
    }

    /**
     * Always returns reason 11. The failure handlers pass resetFailure false, so repeated attempts
     * on the same stream keep adding to the counters.
     */
    private DecodeStrategy updateDecodeContext(String mimeType,
                                               String codecName,
                                               int videoWidth,
                                               int videoHeight,
                                               boolean resetFailure) {
        // Null becomes "" so TextUtils.isEmpty below covers both cases and mCodecName is never
        // null after this call.
        if (codecName == null) {
            codecName = "";
        }
        boolean paramsChanged = isDecodeParamsChanged(mimeType, videoWidth, videoHeight);
        // On the first call after init this is true because mCurrentDecode is null, even when the
        // parameters match.
        boolean needNewLifecycle = mCurrentDecode == null || paramsChanged;

        if (needNewLifecycle) {
            VRtcContext.logWrite(TAG, VRtcContext.WARN, "updateDecodeContext new lifecycle. " +
                    "mimeType=" + mimeType
                    + ", codec=" + codecName
                    + ", width=" + videoWidth
                    + ", height=" + videoHeight
                    + ", paramsChanged=" + paramsChanged);
            mCurrentDecode = new DecodeLifeCycle();
            mCurrentDecode.onInit(mimeType, codecName, videoWidth, videoHeight);
            // When the lifecycle is new only because none existed, the counters are kept.
            if (paramsChanged && resetFailure) {
                resetFailureCounters();
                mHasReduceWH = false;
            }
        } else {
            VRtcContext.logWrite(TAG, Log.DEBUG, "updateDecodeContext reuse lifecycle. " +
                    "mimeType=" + mimeType
                    + ", codec=" + codecName
                    + ", width=" + videoWidth
                    + ", height=" + videoHeight
                    + ", createTimes=" + mDecoderCreateTimes);
            // An empty codec name leaves the lifecycle untouched, yet mCodecName is still
            // overwritten with "" further down.
            if (!TextUtils.isEmpty(codecName)) {
                mCodecName = codecName;
                mCurrentDecode.onInit(mimeType, codecName, videoWidth, videoHeight);
            }
        }

        // These checks read the old mVideoWidth and mVideoHeight, so they must stay above the
        // assignments. Example: 1280x720 followed by 720x1280 saves a memento with 1280x720 and
        // the old codec and mime.
        if (paramsChanged) {
            if (mVideoWidth > mVideoHeight && videoWidth < videoHeight) {
                mInfoMemento = new DecodeInfoMemento(mVideoWidth, mVideoHeight, mCodecName, mMimeType);
                VRtcContext.logWrite(TAG, VRtcContext.WARN, "Start Memento. info=" + mInfoMemento);
            }
            if (videoWidth > videoHeight && mVideoWidth < mVideoHeight) {
                VRtcContext.logWrite(TAG, VRtcContext.WARN, "Memento from. info=" + mInfoMemento);
            }
        }

        mMimeType = mimeType;
        mCodecName = codecName;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        return new DecodeStrategy(11, new Bundle());
    }

    /**
     * Example: failures 1 and 2 return reason 10 and failure 3 asks for a downgrade; the count
     * only drops when onDecodeOK or a parameter change resets it.
     */
    public DecodeStrategy onCreateDecoderException(int errCode, Throwable throwable) {
        mDecoderCreateTimes++;
        mIsTryingAdjust.set(true);

        String ex = Utils.getThrowableMessage(throwable);

        VRtcContext.logWrite(TAG, VRtcContext.WATER, "onCreateDecoderException() count=" + mDecoderCreateTimes + ","
                + " errorCode=" + errCode + ", exception=" + ex);

        Bundle bundle = getCodecExceptionLog(throwable, "onCreateDecoderException");
        DecodeStrategy strategy;
        if (mDecoderCreateTimes <= 2 || VRtcContext.isDisableDowngradeStrategy()) {
            strategy = new DecodeStrategy(10, bundle);
        } else {
            strategy = nextDowngradeStrategy(bundle);
        }
        commitStrategy(strategy);

        // handleCreateFailure always supplies a throwable, so from that path the event is always
        // reported.
        if (throwable != null) {
            VRtcContext.eventReport(
                    VRtcContext.VRTCEngineEvent.EVENT_DECODER_EXCEPTION,
                    "onCreateDecoderException:" + Log.getStackTraceString(throwable) + ",\n" +
                            "DecodeInfo:" + MediaCodecUtils.codecInfoDump());
        }
        return strategy;
    }

    /**
     * The fourth exception since the last success starts downgrading.
     */
    public DecodeStrategy onDecodeException(int errCode, String msg, Throwable throwable) {
        mIsTryingAdjust.set(true);
        mDecodeExceptionCount++;
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "onDecodeException() count=" + mDecodeExceptionCount + ","
                + " errorCode=" + errCode
                + ", exception=" + Utils.getThrowableMessage(throwable));

        Bundle bundle = getCodecExceptionLog(throwable, "onDecodeException");

        DecodeStrategy decodeStrategy;
        if (mDecodeExceptionCount <= 3 || VRtcContext.isDisableDowngradeStrategy()) {
            decodeStrategy = new DecodeStrategy(10, bundle);
        } else {
            decodeStrategy = nextDowngradeStrategy(bundle);
        }
        commitStrategy(decodeStrategy);
        return decodeStrategy;
    }

    /**
     * The first low-rate report returns reason 10 and the second already downgrades.
     */
    public DecodeStrategy onDecodeRateLow() {
        mDecodeRateLowTimes++;
        mIsTryingAdjust.set(true);

        VRtcContext.logWrite(TAG, VRtcContext.WATER, "onDecodeRateLow() count=" + mDecodeRateLowTimes);

        Bundle bundle = new Bundle();
        bundle.putInt("onDecodeRateLow", mDecodeRateLowTimes);
        bundle.putString("caused", "onDecodeRateLow");

        DecodeStrategy decodeStrategy;
        if (mDecodeRateLowTimes <= 1 || VRtcContext.isDisableDowngradeStrategy()) {
            decodeStrategy = new DecodeStrategy(10, bundle);
        } else {
            decodeStrategy = nextDowngradeStrategy(bundle);
        }
        commitStrategy(decodeStrategy);
        return decodeStrategy;
    }

    /**
     * A format change is returned only if its reqVideoType is not already in history; format
     * entries never block the later steps. Resolution is tried while no reason-1 entry exists and
     * tryReduceResolution returns non-null, then fps while no reason-2 entry exists. Software
     * decode follows if the codec is not software and no reason-4 entry exists; otherwise the
     * answer is reason 11.
     */
    private DecodeStrategy nextDowngradeStrategy(Bundle bundle) {
        if (mCurrentDecode == null) {
            return new DecodeStrategy(10, bundle);
        }
        // Example: last downgrade at 10000 ms, now 13000 ms, 3000 < 5000, so it returns reason 10
        // to let that change take effect.
        if (isDowngradePending()) {
            VRtcContext.logWrite(TAG, VRtcContext.WATER, "nextDowngradeStrategy: wait last adjust take effect");
            return new DecodeStrategy(10, bundle);
        }
        DecodeStrategy strategy;
        if (mCurrentDecode.canChangeEncode()) {
            strategy = mCurrentDecode.tryChangeEncodeFormat(bundle);
            if (strategy != null) {
                // A missing key gives "", which hasRequestedEncode never matches, so such a
                // strategy is returned.
                String encodeType = strategy.extra.getString("reqVideoType", "");
                if (!hasRequestedEncode(encodeType)) {
                    return strategy;
                }
            }
        }
        if (!findStrategyForReason(1)) {
            strategy = mCurrentDecode.tryReduceResolution(bundle);
            if (strategy != null) {
                return strategy;
            }
        }
        if (!findStrategyForReason(2)) {
            return mCurrentDecode.tryReduceFps(bundle);
        }
        if (!mCurrentDecode.isSoftwareCodec() && !findStrategyForReason(4)) {
            return mCurrentDecode.trySoftWareDecode(bundle);
        }
        return new DecodeStrategy(11, bundle);
    }

    /**
     * Compares wall-clock time with the timestamp of the newest downgrade in history.
     */
    private boolean isDowngradePending() {
        DecodeStrategy lastDowngrade = findLastDowngradeStrategy();
        if (lastDowngrade == null) {
            return false;
        }
        return System.currentTimeMillis() - lastDowngrade.timestamp < DOWNGRADE_PENDING_MS;
    }

    /**
     * Scans from the newest entry back to the oldest.
     */
    private DecodeStrategy findLastDowngradeStrategy() {
        synchronized (mHistoryStrategy) {
            for (int i = mHistoryStrategy.size() - 1; i >= 0; i--) {
                DecodeStrategy strategy = mHistoryStrategy.get(i);
                if (isDowngradeReason(strategy.reason)) {
                    return strategy;
                }
            }
        }
        return null;
    }

    // 3: change encode, 1: reduce size, 2: reduce fps, 4: software decode
    private static boolean isDowngradeReason(int reason) {
        return reason == 3
                || reason == 1
                || reason == 2
                || reason == 4;
    }

    /**
     * The duplicate check and handleDecodeStrategy both run before addHistory, so their history
     * lookups see only earlier entries and not the strategy being committed. Reasons 10 and 11 are
     * logged and reported but never stored.
     */
    private void commitStrategy(DecodeStrategy strategy) {
        if (strategy == null) {
            return;
        }
        boolean duplicateDowngrade = isDowngradeAlreadyRecorded(strategy);
        handleDecodeStrategy(strategy);
        if (isDowngradeReason(strategy.reason) && !duplicateDowngrade) {
            addHistory(strategy);
            if (strategy.reason == 1) {
                mHasReduceWH = true;
            }
        }
    }

    /**
     * Reason 3 counts as a duplicate by requested encode type (case-insensitive); the other
     * downgrade reasons count by reason alone.
     */
    private boolean isDowngradeAlreadyRecorded(DecodeStrategy strategy) {
        if (!isDowngradeReason(strategy.reason)) {
            return false;
        }
        if (strategy.reason == 3) {
            String encodeType = strategy.extra != null ? strategy.extra.getString("reqVideoType", "") : "";
            return hasRequestedEncode(encodeType);
        }
        return findStrategyForReason(strategy.reason);
    }

    /**
     * Updates the context without resetting counters, then reports with error code 1 and a
     * substituted IllegalStateException when no throwable is given, so the logs and event always
     * carry one.
     */
    public VideoCodecStatus handleCreateFailure(String mimeType,
                                                String codecName,
                                                int videoWidth,
                                                int videoHeight,
                                                Throwable throwable) {
        updateDecodeContext(mimeType, codecName, videoWidth, videoHeight, false);
        DecodeStrategy strategy = onCreateDecoderException(
                1,
                throwable == null ? new IllegalStateException("create decoder failed") : throwable
        );
        return toVideoCodecStatus(strategy);
    }

    /**
     * Same flow as handleCreateFailure, but counted as a decode exception with message
     * "initDecode".
     */
    public VideoCodecStatus handleInitFailure(String mimeType,
                                              String codecName,
                                              int videoWidth,
                                              int videoHeight,
                                              Throwable throwable) {
        updateDecodeContext(mimeType, codecName, videoWidth, videoHeight, false);
        DecodeStrategy strategy = onDecodeException(
                1,
                "initDecode",
                throwable == null ? new IllegalStateException("init decode failed") : throwable
        );
        return toVideoCodecStatus(strategy);
    }

    /**
     * Null and reason 10 map to ERROR here, while toVideoCodecStatus maps reason 10 to
     * RETRY_CREATE_DECODER.
     */
    public VideoCodecStatus toDecodeAdjustStatus(DecodeStrategy strategy) {
        if (strategy == null) {
            return VideoCodecStatus.ERROR;
        }
        if (strategy.reason == 4) {
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }
        if (strategy.reason == 3
                || strategy.reason == 1
                || strategy.reason == 2
                || strategy.reason == 11) {
            return VideoCodecStatus.OK;
        }
        return VideoCodecStatus.ERROR;
    }

    /**
     * The strategy must be non-null. Every reason the failure handlers produce maps to a retry
     * except 4, which maps to software fallback.
     */
    public VideoCodecStatus toVideoCodecStatus(DecodeStrategy strategy) {
        if (strategy.reason == 4) {
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }
        if (strategy.reason == 10
                || strategy.reason == 3
                || strategy.reason == 1
                || strategy.reason == 2
                || strategy.reason == 11) {
            return VideoCodecStatus.RETRY_CREATE_DECODER;
        }
        return VideoCodecStatus.ERROR;
    }

    /**
     * Runs after each successful decode, so only failures with no success between them count
     * toward the thresholds.
     */
    public void onDecodeOK() {
        if (mIsTryingAdjust.compareAndSet(true, false)) {
            VRtcContext.eventReport(
                    VRtcContext.VRTCEngineEvent.EVENT_ADJUST_WORKED,
                    "mimeType=" + mMimeType + ", width=" + mVideoWidth + ", height=" + mVideoHeight + ", codecName=" + mCodecName
            );
        }
        resetFailureCounters();
    }

    /**
     * True only with a lifecycle whose codec is software and which allows a format change.
     */
    private boolean shouldPreferNextHardwareEncode() {
        return mCurrentDecode != null
                && mCurrentDecode.isSoftwareCodec()
                && mCurrentDecode.canChangeEncode();
    }

    private void addHistory(DecodeStrategy strategy) {
        synchronized (mHistoryStrategy) {
            mHistoryStrategy.add(strategy);
        }
    }

    /**
     * Writes adjust_Type into the strategy's own extra when it has one, then reports both events
     * and returns true only if adjust_Type ended up positive.
     */
    private boolean handleDecodeStrategy(DecodeStrategy strategy) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "DecodeStrategy. reason=" + strategy.reason + ", extras=" + Utils.toPrintBundle(strategy.extra));
        // With a null extra, keys go into a throwaway Bundle that the strategy never sees.
        Bundle extra = strategy.extra != null ? strategy.extra : new Bundle();

        switch (strategy.reason) {
            // Reports unless the newest history entry is also reason 1 and no more than 5000 ms
            // old; example: a reason-1 entry 2000 ms old suppresses the report.
            case 1: {
                DecodeStrategy lastStrategy = findLastStrategy();
                if (lastStrategy == null) {
                    extra.putInt("adjust_Type", strategy.reason);
                } else if (lastStrategy.reason != strategy.reason
                        || System.currentTimeMillis() - lastStrategy.timestamp > DOWNGRADE_PENDING_MS) {
                    extra.putInt("adjust_Type", strategy.reason);
                }
                break;
            }
            // Marks "resolution" 1 when the requested size differs from the current one; a missing
            // reqH reads as -1 and a missing reqW as 0.
            case 3: {
                String encodeType = extra.getString("reqVideoType", "");
                if (!hasRequestedEncode(encodeType)) {
                    extra.putInt("adjust_Type", strategy.reason);
                }
                if (mVideoHeight != extra.getInt("reqH", -1)
                        || mVideoWidth != extra.getInt("reqW")) {
                    extra.putInt("resolution", 1);
                }
                break;
            }
            // Asks for 30 fps only the first time; later reason-2 strategies add no adjust_Type.
            case 2: {
                if (!findStrategyForReason(strategy.reason)) {
                    extra.putInt("adjust_Type", strategy.reason);
                    extra.putInt("reqFps", 30);
                }
                break;
            }
            // When the shorter side is over 720 (1920x1080 qualifies, 1280x720 does not), it also
            // requests a size from DecodeLifeCycle.scaleAspect with adjust_Type 1; execution then
            // falls through into default, which only breaks.
            case 4: {
                if (Math.min(mVideoWidth, mVideoHeight) > 720) {
                    Size size = DecodeLifeCycle.scaleAspect(mVideoWidth, mVideoHeight, 720);
                    extra.putInt("adjust_Type", 1);
                    extra.putInt("reqW", size.width);
                    extra.putInt("reqH", size.height);
                }
            }
            default:
                break;
        }

        // The -1 default means a strategy without adjust_Type is logged only.
        if (extra.getInt("adjust_Type", -1) > 0) {
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODE_HANDLE_REPORT, strategy.toString());
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_ADJUST_VEDIOINFO, extra);
            return true;
        }
        return false;
    }

    /**
     * Returns the newest history entry, or null when history is empty.
     */
    private DecodeStrategy findLastStrategy() {
        DecodeStrategy last = null;
        synchronized (mHistoryStrategy) {
            try {
                if (!mHistoryStrategy.isEmpty()) {
                    last = mHistoryStrategy.getLast();
                }
            } catch (Exception ignore) {
            }
        }
        return last;
    }

    /**
     * An empty type never matches. Only reason-3 entries are compared, ignoring case.
     */
    private boolean hasRequestedEncode(String requestedEncodeType) {
        if (TextUtils.isEmpty(requestedEncodeType)) {
            return false;
        }
        synchronized (mHistoryStrategy) {
            for (DecodeStrategy strategy : mHistoryStrategy) {
                if (strategy.reason != 3) {
                    continue;
                }
                if (strategy.extra != null) {
                    String encodeType = strategy.extra.getString("reqVideoType", "");
                    if (requestedEncodeType.equalsIgnoreCase(encodeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True if any history entry has this reason.
     */
    private boolean findStrategyForReason(int reason) {
        synchronized (mHistoryStrategy) {
            for (DecodeStrategy strategy : mHistoryStrategy) {
                if (strategy.reason == reason) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports a size change as adjust_Type 1 and a format change as adjust_Type 3 through events.
     * Only a codec-name difference returns reason 12 carrying codecName; otherwise reason 11. The
     * memento's mimeType and codecName must be non-null, or equals throws.
     */
    private DecodeStrategy handleRotateMemento(DecodeInfoMemento mementoList) {
        if (mementoList.videoW != mVideoWidth || mementoList.videoH != mVideoHeight) {
            Bundle bundle = new Bundle();
            bundle.putInt("adjust_Type", 1);
            bundle.putInt("reqW", mementoList.videoW);
            bundle.putInt("reqH", mementoList.videoH);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_ADJUST_VEDIOINFO, bundle);
        }

        if (!mementoList.mimeType.equals(mMimeType)) {
            Bundle bundle = new Bundle();
            bundle.putInt("adjust_Type", 3);
            bundle.putString("reqVideoType", mementoList.mimeType);
            VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_ADJUST_VEDIOINFO, bundle);
        } else if (!mementoList.codecName.equals(mCodecName)) {
            Bundle bundle = new Bundle();
            bundle.putInt("adjust_Type", 12);
            bundle.putString("codecName", mementoList.codecName);
            return new DecodeStrategy(12, bundle);
        }
        return new DecodeStrategy(11, null);
    }

    /**
     * The API 23 check guards getErrorCode, which older platforms lack. The stack trace and cause
     * are always added.
     */
    private Bundle getCodecExceptionLog(Throwable throwable, String caused) {
        Bundle bundle = new Bundle();
        if (Build.VERSION.SDK_INT >= 23
                && throwable instanceof MediaCodec.CodecException) {
            MediaCodec.CodecException codecException = (MediaCodec.CodecException) throwable;
            bundle.putInt("mediacodec_errorcode", codecException.getErrorCode());
            bundle.putString("diagnosticInfo", codecException.getDiagnosticInfo());
            bundle.putBoolean("isTransient", codecException.isTransient());
            bundle.putBoolean("isRecoverable", codecException.isRecoverable());
        }
        bundle.putString("caused", caused);
        bundle.putString("exception", Log.getStackTraceString(throwable));
        return bundle;
    }

    /**
     * Immutable record of width, height, codec name and mime, taken when the stream turns from
     * landscape to portrait.
     */
    private static class DecodeInfoMemento {
        private final int videoW;
        private final int videoH;
        private final String codecName;
        private final String mimeType;

        DecodeInfoMemento(int videoW, int videoH, String codecName, String mimeType) {
            this.videoW = videoW;
            this.videoH = videoH;
            this.codecName = codecName;
            this.mimeType = mimeType;
        }

        @Override
        public String toString() {
            return "DecodeInfoMemento{" +
                    "videoW=" + videoW +
                    ", videoH=" + videoH +
                    ", codecName='" + codecName + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    '}';
        }
    }
}
