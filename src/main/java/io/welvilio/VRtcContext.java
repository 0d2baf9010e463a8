/*
 * Holds process-wide, all-static state for the RTC pipeline: media callbacks, image tuning ratios,
 * decoder and render switches, the target surface and the log, event and exception sinks. Decoder
 * and render code reads these fields through the static getters, and listeners are reached through
 * the post* and report helpers, each of which returns quietly when no listener is set. The host
 * must call setContext before getContext returns anything, and may call setLoggerWriter,
 * setEventReporter and setThrowableEvent before other calls so their logs and events reach it.
 * clear() resets only part of this state.
 */
package io.welvilio;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.welvilio.perf.FrameTracker;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * RTC状态上下文
 */
public class VRtcContext {

    private static final String TAG = "VRtcContext";

    /**
     * Scene values are distinct because DATA_SCENE_BEFORE_DECODE_WITH_RENDER is 1 << 1 = 2, which
     * gives the series 0, 1, 2, 3, 4; they are exact codes stored by setVideoScene and
     * setAudioScene, not bit flags to OR together.
     */
    public static final int DATA_SCENE_NONE = 0;//不需要音视频数据
    public static final int DATA_SCENE_BEFORE_DECODE = 1;//需要解码前音视频数据
    public static final int DATA_SCENE_BEFORE_DECODE_WITH_RENDER = 1 << 1;//需要解码前音视频数据同时正常渲染画面
    public static final int DATA_SCENE_AFTER_DECODE = 3;//需要解码后音视频数据
    public static final int DATA_SCENE_AFTER_DECODE_WITH_RENDER = 4;//需要解码后音视频数据同时渲染画面

    /**
     * 渲染类型：使用EGL Context共享机制进行GPU渲染
     */
    public static final int RENDER_TYPE_EGL_SHARE = 1;
    /**
     * 渲染类型：直接使用Surface完成渲染
     */
    public static final int RENDER_SURFACE = 1 << 1;

    /**
     * Read and written only through isForceRefresh and setForceRefresh; clear() leaves it
     * unchanged.
     */
    private static boolean sForceRefresh = false;

    private static Context sAppContext = null;

    private static OnVideoCodecCallBack sOnVideoCodecCallBack = null;

    private static OnAudioDataCallBack sOnAudioDataCallBack = null;

    /**
     * Volatile so a requester set on one thread is seen by whichever thread calls requestKeyframe.
     */
    private static volatile Runnable sKeyframeRequester = null;

    private static float sContrastRatio = 1f;//灰度对比度调整系数
    /**
     * Left at the default 0, and clear() sets it back to 0, while contrast and saturation default
     * to 1.
     */
    private static float sBrightnessRatio;//亮度调整系数
    private static float sSaturationRatio = 1f;//饱和度调整系数
    private static int sSharpRatio = 0;//锐度调整系数
    private static boolean sDisableDecode = false;//是否关闭解码功能
    /**
     * Not reset by clear(); a scene set for one session stays until it is set again.
     */
    private static int iVideoDateScene = 0;//视频数据场景，取值 DATA_SCENE_*
    private static int iAudioDateScene = 0;//音频数据场景，取值 DATA_SCENE_*
    private static int sRenderType = RENDER_TYPE_EGL_SHARE;//渲染类型，默认EGL共享方式
    private static boolean sDumpVideo = false;//是否dump视频
    /**
     * Volatile because it is set from the UI lifecycle and read on other threads.
     */
    private static volatile boolean sForeground = false;//Activity是否在前台
    private static EventReporter sEventReporter = null;
    private static LoggerWriter sLoggerWriter = null;
    private static ThrowableEvent sThrowableEvent = null;
    private static String[] sLibsPath;
    private static boolean sDisableDowngradeStrategy = false; //禁用解码器降级策略
    private static boolean sForceSoftDecode = false; //使用软解
    private static boolean sDecodeHwChangeDoNotReInit = false; //硬解切换不用释放编解码器
    /**
     * Starts true, but clear() sets it to false, so after a clear it stays false until
     * setLowCpuMode is called again.
     */
    private static volatile boolean sLowCpuMode = true; //低功耗模式

    public interface ThrowableEvent {
        void onException(Throwable e);
    }

    public interface OnVideoCodecCallBack {
        //视频解码初始化回调
        void decodeInit(int width, int height, VideoCodecMimeType mimeType);

        //视频解码帧数据回调
        VideoCodecStatus decodeFrame(ByteBuffer buffer, int index, int size, int timestamp);

        //视频解码后视频数据回调
        void onDecodedFrameData(VideoFrame.I420Buffer yuvBuffer, int width, int height, int yStride, int strides, long timestamp_ns);
    }

    public interface OnAudioDataCallBack {
        //音频解码初始化回调
        void onAudioDecodeInit(int sampleRate, int nChannels);

        //音频解码数据回调
        void onDecodedAudioData(ByteBuffer byteBuffer, long presentationTimeUS);
    }

    //SDK对外上报事件枚举
    public enum VRTCEngineEvent {
        /**
         * Each constant carries a human-readable description that reporters can read through
         * description(); the value passed with it to report() is chosen by the caller.
         */
        EVENT_RECEIVE_FIRST_FRAME("RTC收到第一帧"),
        EVENT_CODEC_CREATE("RTC创建解码器"),
        EVENT_RECEIVE_FRAME("RTC收到帧"),
        EVENT_DECODED_FRAME("RTC Frame Decoded"),
        EVENT_RECEIVE_VIDEO_OP_DELAY("RTC收到操控延迟数据"),
        //渲染
        EVENT_RENDER_FIRST_FRAME("RTC渲染第一帧"),
        EVENT_RENDER_D_FRAME("D_RTC渲染帧"),
        EVENT_RENDER_FRAME_DELAY("RTC Frame Render delay"),
        //异常相关
        EVENT_DECODER_BLOCK("Decoder blocked"),
        //解码器智能调度
        EVENT_ADJUST_VEDIOINFO("Request Adjust VideoInfo"),
        EVENT_DECODE_HANDLE_REPORT("Decode Auto Handle Report"),
        EVENT_ADJUST_WORKED("Decode Adjust worked, decode ok."),

        EVENT_DECODER_EXCEPTION("Decoder异常"),
        EVENT_RENDER_VIDEO_OP_DELAY("操控渲染延迟数据"),
        EVENT_MEDIACODEC_CONFIG_ERR("Maybe MediaCodec low latency config exception"),
        EVENT_DECODE_FAILED_AFTER_FALLBACK("解码器降级后依旧解码失败"),
        EVENT_DECODED_DIMENSION_CHANGED("frame dimensions changed");

        private final String description;

        VRTCEngineEvent(String description) {
            this.description = description;
        }

        public String description() {
            return description;
        }
    }

    /**
     * 外部设置接口,SDK会回调具体事件
     *
     * @param sourceCodecCallBack 回调函数
     */
    public static void setVideoDecodeListener(OnVideoCodecCallBack sourceCodecCallBack) {
        // Logged at SERVER level, so a LoggerWriter that sorts by priority can route listener
        // registration apart from WATER-level tuning logs.
        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "setVideoDecodeListener");
        sOnVideoCodecCallBack = sourceCodecCallBack;
    }

    public static void setAudioDataListener(OnAudioDataCallBack onAudioDataCallBack) {
        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "setVideoDecodeListener");
        sOnAudioDataCallBack = onAudioDataCallBack;
    }

    public static void setKeyframeRequester(Runnable r) {
        sKeyframeRequester = r;
    }

    /**
     * Does nothing when no requester is set, so callers need no null check of their own.
     */
    public static void requestKeyframe() {
        // Copying the volatile field into a local means a concurrent setKeyframeRequester(null)
        // between the check and run() cannot cause a NullPointerException.
        Runnable r = sKeyframeRequester;
        if (null != r) {
            r.run();
        }
    }

    public static void setDisableDecode(boolean disableDecode) {
        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "setDisableDecode" + disableDecode);
        VRtcContext.sDisableDecode = disableDecode;
    }

    public static boolean isDisableDecode() {
        return sDisableDecode;
    }

    //发送解码初始化事件
    public static void postDecodeInitEvent(int width, int height, VideoCodecMimeType videoCodecMimeType) {
        if (sOnVideoCodecCallBack != null) {
            sOnVideoCodecCallBack.decodeInit(width, height, videoCodecMimeType);
        }
    }

    //发送解码帧信息回调
    public static VideoCodecStatus postDecodeFrameEvent(ByteBuffer byteBuffer, int index, int size, int timestamp) {
        // Returns null when no video listener is set, so callers must tell "no listener" apart
        // from a real VideoCodecStatus.
        VideoCodecStatus status = null;
        if (sOnVideoCodecCallBack != null) {
            status = sOnVideoCodecCallBack.decodeFrame(byteBuffer, index, size, timestamp);
        }
        return status;
    }

    /**
     * 解码后视频数据回调
     *
     * @param src         解码后数据
     * @param width       解码后宽
     * @param height      解码后高
     * @param stride      解码后stride
     * @param sliceHeight 解码后sliceHeight
     * @param tsNS        解码后时间戳
     */
    public static void postDecodedFrameData(VideoFrame.I420Buffer src, int width, int height, int stride, int sliceHeight, long tsNS) {
        if (sOnVideoCodecCallBack != null) {
            sOnVideoCodecCallBack.onDecodedFrameData(src, width, height, stride, sliceHeight, tsNS);
        }
    }

    /**
     * 音频解码初始化数据回调
     *
     * @param sampleRate 采样率
     * @param channel    声道
     */
    public static void postInitAudioData(int sampleRate, int channel) {
        if (sOnAudioDataCallBack != null) {
            sOnAudioDataCallBack.onAudioDecodeInit(sampleRate, channel);
        }
    }

    /**
     * 音频解码后数据回调
     *
     * @param byteBuffer 音频数据
     */
    public static void postDecodedAudioData(ByteBuffer byteBuffer, long presentationTimeUS) {
        if (sOnAudioDataCallBack != null) {
            sOnAudioDataCallBack.onDecodedAudioData(byteBuffer, presentationTimeUS);
        }
    }

    /**
     * 将剩余内容复制到新的堆缓冲区
     */
    public static ByteBuffer cloneByteBuffer(ByteBuffer original) {
        // View sharing the remaining content of the original
        ByteBuffer readOnlyCopy = original.slice();

        // Now create an independent copy
        ByteBuffer cloneBuffer = ByteBuffer.allocate(readOnlyCopy.capacity());
        // slice() spans only position..limit of the original, so the copy has that many bytes; for
        // position 10 and limit 30 the clone holds 20 bytes with position 0 and limit 20. put()
        // moves the slice's position, not the original's, so the original's position is unchanged.
        // Calling flip through Buffer links against Buffer.flip(), which exists on every runtime,
        // rather than the covariant ByteBuffer.flip() that newer JDKs add.
        cloneBuffer.put(readOnlyCopy);
        ((Buffer) cloneBuffer).flip();

        // The returned buffer is a heap buffer independent of the original, so later writes to
        // either are not seen by the other.
        return cloneBuffer;
    }

    /**
     * One-way latch: setHasReportDecodeBlock only sets it true, and only clear() makes it false
     * again, so a decode block can be reported once per session.
     */
    private static volatile boolean sHasReportDecodeBlock = false;

    public static boolean hasReportDecodeBlock() {
        return sHasReportDecodeBlock;
    }

    public static void setHasReportDecodeBlock() {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setHasReportDecodeBlock");
        sHasReportDecodeBlock = true;
    }

    public static float getContrastRatio() {
        return sContrastRatio;
    }

    public static void setContrastRatio(float contrastRatio) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setContrastRatio" + contrastRatio);
        VRtcContext.sContrastRatio = contrastRatio;
    }

    public static float getBrightnessRatio() {
        return sBrightnessRatio;
    }

    public static void setBrightnessRatio(float brightnessRatio) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setBrightnessRatio" + brightnessRatio);
        VRtcContext.sBrightnessRatio = brightnessRatio;
    }

    public static float getSaturationRatio() {
        return sSaturationRatio;
    }

    public static void setSaturationRatio(float saturationRatio) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setSaturationRatio" + saturationRatio);
        VRtcContext.sSaturationRatio = saturationRatio;
    }

    public static void setVideoScene(int sceneVideo) {
        VRtcContext.iVideoDateScene = sceneVideo;
    }

    public static int getVideoScene() {
        return VRtcContext.iVideoDateScene;
    }

    public static void setAudioScene(int sceneAudio) {
        VRtcContext.iAudioDateScene = sceneAudio;
    }

    public static int getAudioScene() {
        return VRtcContext.iAudioDateScene;
    }

    /**
     * 设置渲染类型
     *
     * @param renderType 渲染类型 VRtcContext.RENDER_TYPE*
     */
    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public interface EventReporter {
        void report(VRTCEngineEvent event, Object data);
    }

    //SDK暴露上报回调
    public static void setEventReporter(EventReporter reporter) {
        sEventReporter = reporter;
    }

    public interface LoggerWriter {
        void write(String TAG, int priority, String msg);
    }

    public static void setLoggerWriter(LoggerWriter writer) {
        sLoggerWriter = writer;
    }

    public static void setThrowableEvent(ThrowableEvent throwableEvent) {
        sThrowableEvent = throwableEvent;
    }

    /**
     * VERBOSE through ASSERT match the android.util.Log priorities 2 to 7; SERVER (8) and WATER
     * (9) lie outside that range and only mean something to a LoggerWriter that knows them.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final int WATER = 9;
    public static final int SERVER = 8;

    /**
     * Stored as given, with no check that it is one of 0, 90, 180 or 270.
     */
    private static int sRotateDegree = 0;

    /**
     * 设置渲染旋转角度
     *
     * @param degree 0,90,180,270
     */
    public static void setRotateDegree(int degree) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setRotateDegree=" + degree);
        VRtcContext.sRotateDegree = degree;
    }

    public static int getRotateDegree() {
        return sRotateDegree;
    }

    public static void logWrite(String tag, int level, String msg) {
        // The writer is copied to a local so that a concurrent setLoggerWriter cannot swap it
        // between the null check and the call.
        LoggerWriter writer = sLoggerWriter;
        if (null != writer) {
            writer.write(tag, level, msg);
        } else {
            // Without a LoggerWriter every message goes to Log.d, whatever level was passed, so
            // ERROR-level calls still log at debug priority.
            Log.d(tag, msg);
        }
    }

    /**
     * With no ThrowableEvent set, the throwable is dropped and nothing is logged.
     */
    public static void onException(Throwable throwable) {
        ThrowableEvent throwableEvent = sThrowableEvent;
        if (null != throwableEvent) {
            throwableEvent.onException(throwable);
        }
    }

    public static void eventReport(VRTCEngineEvent event, Object data) {
        if (null != sEventReporter) {
            sEventReporter.report(event, data);
        }
    }
    private static int sVideoFps = 60;
    /**
     * Defaults to 2400 x 1080 until setSurfaceSize gets a positive width and height.
     */
    private static int[] sSurfaceSize = {2400, 1080};
    public static void setSurfaceSize(int width, int height) {
        // A zero or negative dimension leaves the previous size unchanged.
        if (width > 0 && height > 0) {
            // A new array is stored rather than the old one being changed, so arrays handed out
            // earlier keep their values.
            sSurfaceSize = new int[]{width, height};
        }
    }

    /**
     * Returns the stored array itself; a caller that writes into it changes the size every other
     * reader sees.
     */
    public static int[] getSurfaceSize() {
        return sSurfaceSize;
    }

    // 锐度调节参数
    public static void setSharpRatio(int sharpRation) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setSharpRatio=" + sharpRation);
        sSharpRatio = sharpRation;
    }

    public static int getSharpRatio() {
        return sSharpRatio;
    }

    // 是否绘制当前帧时间戳
    private static boolean sShowPts = false;

    public static void setShowPts(boolean showPts) {
        VRtcContext.sShowPts = showPts;
    }

    public static boolean showPts() {
        return sShowPts;
    }

    // 是否上报帧率拆分
    private static boolean dumpFrameStat = false;

    /**
     * Also sets the static FrameTracker.ENABLE switch, so this one call turns frame tracking on or
     * off for the whole process.
     */
    public static void setDumpFrameStat(boolean dump) {
        VRtcContext.dumpFrameStat = dump;
        FrameTracker.ENABLE = dump;
    }

    /**
     * A weak reference, so this context does not keep the SurfaceHolder, and through it the view,
     * from being collected.
     */
    private static WeakReference<SurfaceHolder> sTargetSurfaceRef;

    /**
     * Wraps even a null holder; getters then return null just as they do after the holder has been
     * collected.
     */
    public static void setTargetSurface(SurfaceHolder holder) {
        sTargetSurfaceRef = new WeakReference<>(holder);
    }

    public static SurfaceHolder getTargetSurfaceHolder() {
        if (sTargetSurfaceRef != null) {
            return sTargetSurfaceRef.get();
        }
        return null;
    }

    /**
     * Returns null both before any setTargetSurface call and once the holder has been collected;
     * otherwise it returns the holder's current Surface, which the holder may have replaced since
     * it was set.
     */
    public static Surface getTargetSurface() {
        if (sTargetSurfaceRef == null) {
            return null;
        }
        SurfaceHolder holder = sTargetSurfaceRef.get();
        if (holder != null) {
            return holder.getSurface();
        }
        return null;
    }

    public static void setForeground(boolean isForeground) {
        VRtcContext.sForeground = isForeground;
    }

    public static boolean isForeground() {
        return VRtcContext.sForeground;
    }

    public static void setContext(Context context) {
        // Only the application context is kept, so passing an Activity does not hold it in a
        // static field; a null argument throws NullPointerException.
        sAppContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sAppContext;
    }

    //是否进行视频dump操作
    public static void setDumpVideo(boolean dump) {
        VRtcContext.sDumpVideo = dump;
    }

    public static boolean getDumpVideo() {
        return VRtcContext.sDumpVideo;
    }

    public static void setLibsPath(String[] libs) {
        sLibsPath = libs;
    }

    /**
     * 从设置的库路径中加载xrtc_router
     */
    public static boolean onLoadWelvilio() {
        // A null or empty path list means nothing is tried, and false is returned.
        if (sLibsPath != null && sLibsPath.length != 0) {
            for (String file : sLibsPath) {
                // Any path containing the substring xrtc_router is a candidate; the first one that
                // loads wins and the rest are skipped.
                if (file.contains("xrtc_router")) {
                    try {
                        System.load(file);
                        return true;
                    } catch (Exception | UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        onException(e);
                    }
                }
            }
        }
        // Reached when no path matched or when every matching path failed to load.
        return false;
    }

    /**
     * 获取网络传输质量配置
     *
     * @return {@link RtcNetworkPriority}
     */
    public static RtcNetworkPriority getNetworkPriority() {
        return sNetworkPriority;
    }

    /**
     * 配置网络传输质量的优化方向，默认为 {@link RtcNetworkPriority#Normal}
     *
     * @param networkConfig {@link RtcNetworkPriority}网络策略优先级
     */
    public static void setNetworkPriority(RtcNetworkPriority networkConfig) {
        // Stores the value as given, null included; setNetworkPriorityDefault restores Normal, and
        // clear() does not touch it.
        sNetworkPriority = networkConfig;
    }

    public static void setForceSoftDecode(boolean forceSoftDecode) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setForceSoftDecode=" + forceSoftDecode);
        sForceSoftDecode = forceSoftDecode;
    }

    public static boolean isForceSoftDecode() {
        return sForceSoftDecode;
    }

    /**
     * Stored and returned as given; clear() sets it back to false.
     */
    public static void setDecodeHwChangeDoNotReInit(boolean notRelease) {
        sDecodeHwChangeDoNotReInit = notRelease;
    }

    public static boolean isDecodeHwChangeDoNotReInit() {
        return sDecodeHwChangeDoNotReInit;
    }

    public static void setDisableDowngradeStrategy(boolean disable) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setDisableDowngradeStrategy=" + disable);
        sDisableDowngradeStrategy = disable;
    }

    public static boolean isDisableDowngradeStrategy() {
        return sDisableDowngradeStrategy;
    }

    //设置网络策略
    public static RtcNetworkPriority sNetworkPriority = RtcNetworkPriority.Normal;

    public static void setNetworkPriorityDefault() {
        sNetworkPriority = RtcNetworkPriority.Normal;
    }

    public static boolean isForceRefresh() {
        return sForceRefresh;
    }

    public static void setForceRefresh(boolean forceRefresh) {
        VRtcContext.sForceRefresh = forceRefresh;
    }

    /**
     * An unnamed integer code returned by pacingMode(); clear() leaves it unchanged.
     */
    private static int sPacingMode = 0;

    public static void setPacingMode(int pacingMode) {
        sPacingMode = pacingMode;
    }

    public static int pacingMode() {
        return sPacingMode;
    }

    public static void setLowCpuMode(boolean lowCpuMode) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "setLowCpuMode=" + lowCpuMode);
        sLowCpuMode = lowCpuMode;
    }

    public static boolean isLowCpuMode() {
        return sLowCpuMode;
    }

    /**
     * Resets the decode switches, both media listeners, the image ratios, the decode-block latch,
     * the target surface and the decoder options; scenes, render type, rotation, surface size,
     * network priority, library paths, context and the log, event and exception sinks keep their
     * values.
     */
    public static void clear() {
        VRtcContext.logWrite(TAG, VRtcContext.SERVER, "clear");
        sDisableDecode = false;
        sOnVideoCodecCallBack = null;
        sOnAudioDataCallBack = null;
        sContrastRatio = 1.0f;
        sBrightnessRatio = 0f;
        sSaturationRatio = 1.0f;
        sSharpRatio = 0;
        sHasReportDecodeBlock = false;
        sTargetSurfaceRef = null;
        sForceSoftDecode = false;
        sDecodeHwChangeDoNotReInit = false;
        sDisableDowngradeStrategy = false;
        // Unlike the field's initial true, clear() leaves low CPU mode off.
        sLowCpuMode = false;
    }
}
