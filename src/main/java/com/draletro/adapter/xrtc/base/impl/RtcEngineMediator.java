/*
 * Bridges the RTC engine's static VRtcContext to the app: the mediator installs itself as the
 * engine's event reporter, log writer and throwable sink, and forwards setup values such as
 * rotation, target surface, render type and foreground state. Engine events arrive in report,
 * which unpacks each payload and routes it onward. A payload may be a long array, JSONObject,
 * Bundle, Object array or Long, depending on the event and its sender. Its values go to quality
 * reports, performance statistics, the shared DataCenter3 stream data, app listeners, or control
 * packets sent back to the stream source. init installs the hooks and release removes them, so
 * events reach this object only between those two calls.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.RefreshableStreamView;
import com.draletro.adapter.xrtc.base.util.DecoderUtils;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.adapter.xrtc.base.util.ValueConverter;
import com.draletro.adapter.xrtc.base.event.EventDispatcher;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.perfstatics.PerfStatistics;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.datareport.qualityReport.QualityReportConfig;
import com.draletro.core.exception.ExceptionHandler;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.receiver.ReceiverSettings;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.BundleUtil;
import com.draletro.play.utils.RenderExecutors;
import com.draletro.player.PlayerControl;

import io.welvilio.MediaCodecUtils;
import io.welvilio.VRtcContext;
import io.welvilio.vr.DecodeAdjustManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RtcEngineMediator implements VRtcContext.EventReporter, VRtcContext.LoggerWriter, VRtcContext.ThrowableEvent {

    /**
     * Set after the first EVENT_DECODER_BLOCK report and never cleared, not even by init, so each
     * instance reports a codec block at most once.
     */
    private boolean codecBlockReported = false;
    /**
     * Same one-shot rule as codecBlockReported, for EVENT_DECODER_EXCEPTION.
     */
    private boolean decoderExceptionReported = false;

    /**
     * Passes this instance to the static setters on VRtcContext, so engine callbacks reach report,
     * write and onException.
     */
    public void register() {
        VRtcContext.setEventReporter(this);
        VRtcContext.setLoggerWriter(this);
        VRtcContext.setThrowableEvent(this);
    }

    public void setRotateDegree(int rotation) {
        VRtcContext.setRotateDegree(rotation);
    }

    public void setContext(Context context) {
        VRtcContext.setContext(context);
    }

    public void setTargetSurface(SurfaceHolder target) {
        VRtcContext.setTargetSurface(target);
    }

    public void setDumpVideo(boolean dump) {
        VRtcContext.setDumpVideo(dump);
    }

    /**
     * Clears all three hooks by passing null.
     */
    public void unregister() {
        VRtcContext.setEventReporter(null);
        VRtcContext.setLoggerWriter(null);
        VRtcContext.setThrowableEvent(null);
    }

    /**
     * Maps the flag to the engine's render type code: true gives 1 and false gives 2. setEglRender
     * passes its flag here unchanged.
     */
    public void setRenderType(boolean interruptFrame) {
        VRtcContext.setRenderType(interruptFrame ? 1 : 2);
    }

    public void setForeground(boolean foreground) {
        VRtcContext.setForeground(foreground);
    }

    @Override
    public void onException(Throwable throwable) {
        // Logs the throwable first, then hands it to the app's global handler as if it were thrown
        // on the main thread, whatever thread the engine raised it on.
        VIULogger.water(VIULogger.WATER, "VRTCEngineMediator", "RTC onException: "+ VIULogger.toPrintText(throwable));
        ExceptionHandler.getInstance().uncaughtException(Looper.getMainLooper().getThread(), throwable);
    }

    @Override
    public void report(VRtcContext.VRTCEngineEvent event, Object data) {
        // Events without a case here fall through the switch and are ignored.
        switch (event) {
            case EVENT_RECEIVE_FIRST_FRAME:
                EventDispatcher.getInstance().dispatch(1, null, null);
                break;

            case EVENT_CODEC_CREATE:
                logDecoderInfo((JSONObject) data);
                break;

            case EVENT_RECEIVE_FRAME:
                int revLen;
                long revNs;
                int actualWidth;
                int actualHeight;
                // The payload comes in two shapes. A long array holds size, width, height and
                // receive time in ns, in that order. A JSONObject uses named keys, and missing
                // keys read as 0.
                if (data instanceof long[]) {
                    final long[] datas = (long[]) data;
                    revLen = (int) datas[0];
                    actualWidth = (int) datas[1];
                    actualHeight = (int) datas[2];
                    revNs = datas[3];
                }
                else {
                    final JSONObject datas = (JSONObject) data;
                    revNs = datas.optLong("revNs");
                    revLen = datas.optInt("size");
                    actualWidth = datas.optInt("actualWidth");
                    actualHeight = datas.optInt("actualHeight");
                }

                QualityReportConfig qrConfig = QualityReportCollection.getInstance().getReport();
                if (qrConfig.isEnabled()) {
                    // The receive time is truncated from ns to ms; for example, 2,500,000 ns is
                    // recorded as 2 ms.
                    qrConfig.recordReceive(0, revLen, TimeUnit.NANOSECONDS.toMillis(revNs));
                }

                // A zero width or height, such as from a missing JSON key, leaves the last known
                // frame size in DataCenter3 unchanged.
                if (actualWidth != 0 && actualHeight != 0) {
                    DataCenter3.getInstance().getStreamData().frameActualWidth = actualWidth;
                    DataCenter3.getInstance().getStreamData().frameActualHeight = actualHeight;
                }

                if (DataCenter3.getInstance().getSettings().beLaunchExternalParams) {
                    // PerfStatistics gets the raw ns value, while the quality report gets ms.
                    PerfStatistics.getInstance().recordReceiveTime(revNs);
                }

                if (DataCenter3.getInstance().getSettings().isLogEnabled()) {
                    RtcLogger.info("VRTCEngineMediator", "event=" + event.description());
                }
                break;

            case EVENT_DECODED_FRAME:
                // The payload is an Object array of receive time in ns, cast straight to long so
                // it must be a Long, and the frame size. recordDecode runs whether or not the
                // report is enabled.
                final Object[] decodeFrameData = (Object[]) data;
                final long decodeFrameRevNs = (long) decodeFrameData[0];
                final int decodeFrameSize = ValueConverter.toInt(decodeFrameData[1]);
                if (DataCenter3.getInstance().getSettings().beLaunchExternalParams) {
                    PerfStatistics.getInstance().recordDecodeTime(decodeFrameRevNs);
                }
                QualityReportCollection.getInstance().getReport().recordDecode(0,
                        TimeUnit.NANOSECONDS.toMillis(decodeFrameRevNs), decodeFrameSize);
                break;

            case EVENT_RECEIVE_VIDEO_OP_DELAY:
                // The Long is recorded as is, then narrowed to int for the listener under status
                // code 4001.
                QualityReportCollection.getInstance().getReport().recordVideoOpDelay((Long) data);
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(4001, (int) ((long) (Long) data),
                        0, 0, "解码操控延迟");
                break;

            case EVENT_RENDER_VIDEO_OP_DELAY:
                final long renderDelayNs = (long) data;
                // Only positive delays are recorded. Zero or negative values are dropped and no
                // listener is told.
                if (renderDelayNs > 0) {
                    QualityReportCollection.getInstance().getReport().recordRenderOpDelay(renderDelayNs);
                    MonitorManager.getInstance().getDelayMonitor().recordRenderDelay(renderDelayNs);
                    APPListenerHelper.getInstance().dispatchOnPlayStatusListener(4002, (int) renderDelayNs,
                            0, 0, "渲染操控延迟");
                }
                break;

            case EVENT_RENDER_FIRST_FRAME:
                EventDispatcher.getInstance().dispatch(2, null, null);
                break;

            case EVENT_RENDER_D_FRAME:
                final Bundle renderBundle = (Bundle) data;
                // Missing Bundle keys read as 0.
                reportFrameRendered(renderBundle.getInt("frameIndex"), renderBundle.getLong("renderMs"));
                break;

            case EVENT_RENDER_FRAME_DELAY:
                int frameIndex;
                long renderMs;
                int renderDelay;
                // In the array form only the index is required; renderMs and delay default to 0
                // when the array is shorter. For example, {7, 1200} gives index 7, renderMs 1200
                // and delay 0. The Bundle form reads the delay from renderTimeMs, which defaults
                // to 0.
                if (data instanceof long[]) {
                    final long[] argsLong = (long[]) data;
                    frameIndex = (int) argsLong[0];
                    renderMs = 0;
                    renderDelay = 0;
                    if (argsLong.length > 1) {
                        renderMs = argsLong[1];
                    }
                    if (argsLong.length > 2) {
                        renderDelay = ValueConverter.toInt(argsLong[2]);
                    }
                } else {
                    final Bundle renderDelayBundle = (Bundle) data;
                    frameIndex = renderDelayBundle.getInt("frameIndex");
                    renderMs = renderDelayBundle.getLong("renderMs");
                    renderDelay = ValueConverter.toInt(
                            renderDelayBundle.getLong("renderTimeMs", 0L));
                }
                QualityReportCollection.getInstance().getReport().recordRenderDelay(
                        frameIndex, renderMs, renderDelay
                );
                break;

            case EVENT_DECODER_BLOCK:
                // Only the first block per instance is reported, with the Bundle printed into the
                // message.
                if (!codecBlockReported) {
                    AppReporter.getInstance().report(AppReportCode.CODE_PLAYER_CODEC_BLOCK,
                            "WebRTC Codec may be blocked!!!" + BundleUtil.toPrintBundle((Bundle) data));
                    codecBlockReported = true;
                }
                break;

            case EVENT_ADJUST_VEDIOINFO:
                handleDecodeAdjust((Bundle) data);
                break;

            case EVENT_DECODER_EXCEPTION:
                if (!decoderExceptionReported) {
                    AppReporter.getInstance().report(AppReportCode.CODE_DECODER_EXCEPTION,
                            "RTC Decoder exception:" + data);
                    decoderExceptionReported = true;
                }
                break;

            case EVENT_DECODE_HANDLE_REPORT:
                // This event and the two below are reported every time they occur, with no
                // one-shot flag.
                AppReporter.getInstance().report(AppReportCode.CODE_DECODER_TRY_ADJUST, "RTC Decode handle:" + data);
                break;

            case EVENT_ADJUST_WORKED:
                AppReporter.getInstance().report(AppReportCode.CODE_DECODER_WORKED, "RTC Adjust worked now:" + data);
                break;

            case EVENT_MEDIACODEC_CONFIG_ERR:
                AppReporter.getInstance().report(AppReportCode.CODE_MEDIACODEC_CONFIG_ERR, "Exception Msg:" + data);
                break;

            case EVENT_DECODED_DIMENSION_CHANGED:
                // The payload is an Object array of width and height. The new size goes to the
                // view, swapped when the rotation is 90 or 270.
                final Object[] dimensionDatas = (Object[]) data;
                final int frameWidth = ValueConverter.toInt(dimensionDatas[0]);
                final int frameHeight = ValueConverter.toInt(dimensionDatas[1]);
                RtcLogger.error("VRTCEngineMediator", "Dimension changed frameW: "+frameWidth+", frameH:"+frameHeight);
                updateVideoSize(frameWidth, frameHeight);
                break;
        }
    }

    /**
     * Turns an engine request to change the incoming stream into two things: state in DataCenter3
     * and a control packet sent to the stream source through PlayerControl's input sender.
     * adjust_Type selects the request: 1 is resolution, 2 is frame rate, and 3 is encoding format
     * with an optional resolution. Any other value, including -1 from a missing key, does nothing.
     */
    private void handleDecodeAdjust(Bundle data) {
        int adjustType = data.getInt("adjust_Type", -1);
        if(adjustType == 1){
            int reqW = data.getInt("reqW", -1);
            int reqH = data.getInt("reqH", -1);
            // The smaller side picks the level, so a request of 1920x1080 or 1080x1920 both look
            // up 1080. A null level, for example from -1 with missing keys, skips both the state
            // update and the packet.
            PlayQualityLevel adjustEnum = PlayQualityLevel.fromHeight(Math.min(reqH, reqW));
            if (adjustEnum != null) {
                RtcLogger.debug("VRTCEngineMediator", "handleDecodeAdjust Resolution: videoW=" + reqW + ", videoH=" + reqH);
                DataCenter3.getInstance().getStreamData().setQualityLevel(adjustEnum);
                byte[] resolutionPacket = ControlPacketBuilder.buildResolutionPacket(reqW, reqH);
                PlayerControl.getInstance().getInputSender().send(resolutionPacket);
            }
        }else if(adjustType == 2){
            int reqFps = data.getInt("reqFps", -1);
            // A missing or non-positive fps sends nothing and leaves the frame rate unchanged.
            if (reqFps > 0) {
                PlayFrameRate adjustEnum = PlayFrameRate.fpsToEnum(reqFps);
                DataCenter3.getInstance().getStreamData().setFrameRate(adjustEnum);
                byte[] fpsPacket = ControlPacketBuilder.buildFpsPacket(reqFps);
                RtcLogger.debug("VRTCEngineMediator", "handleDecodeAdjust Fps: videoFps=" + reqFps );
                PlayerControl.getInstance().getInputSender().send(fpsPacket);
            }
        }else if(adjustType == 3){
            String reqVideoType = data.getString("reqVideoType", "");
            int reqW = data.getInt("reqW", -1);
            int reqH = data.getInt("reqH", -1);
            PlayQualityLevel adjustEnum = PlayQualityLevel.fromHeight(Math.min(reqH, reqW));
            if (adjustEnum != null) {
                int frametype = data.getInt("resolution", -1);
                // The resolution value only gates the resolution packet; its size comes from reqW
                // and reqH.
                if (frametype > 0) {
                    RtcLogger.debug("VRTCEngineMediator", "handleDecodeAdjust VideoEncode: videoW=" + reqW + ", videoH=" + reqH);
                    DataCenter3.getInstance().getStreamData().setQualityLevel(adjustEnum);
                    byte[] resolutionPacket = ControlPacketBuilder.buildResolutionPacket(reqW, reqH);
                    PlayerControl.getInstance().getInputSender().send(resolutionPacket);
                }
            }

            // This part runs even when the resolution part was skipped. Any type other than
            // video/hevc, including the empty default, turns HEVC off. The profile is read after
            // hevcEnabled has been set.
            boolean hevcEnd = "video/hevc".equals(reqVideoType);
            DataCenter3.getInstance().getSettings().hevcEnabled = hevcEnd;
            int profile = VideoBinding.getProfile();
            byte[] profilePacket = ControlPacketBuilder.buildProfilePacket(profile);

            PlayerControl.getInstance().getInputSender().send(profilePacket);

            RtcLogger.debug("VRTCEngineMediator", "handleDecodeAdjust VideoEncode: reqVideoType="+reqVideoType+", profile="+profile);
        }
    }


    //视频渲染回调
    private void reportFrameRendered(final int frameIndex, final long renderMs) {
        //记录视频流渲染统计指标
        QualityReportCollection.getInstance().getReport().markRendered(0, renderMs);
        //视频流渲染成功回调通知
        RenderExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the render executor, so the listener is called off the engine's thread;
                // markRendered above has already run on the caller's thread.
                APPListenerHelper.getInstance().dispatchFrameRendered(frameIndex, renderMs);
            }
        });
    }

    /**
     * Logs the codec name and mime type, resizes the view to the new codec's size, and then dumps
     * all codec info on the disk IO executor, so the long dump does not hold up the engine
     * callback.
     */
    private void logDecoderInfo(final JSONObject info) {
        RtcLogger.error("VRTCEngineMediator", "DecoderInfo: "+DecoderUtils.describeCodec(
                info.optString("codecName", ""), info.optString("mimeType", "")));


        // A missing width or height reads as 0 and is passed on as is, unlike the receive path,
        // which skips zeros.
        final int width = info.optInt("width");
        final int height = info.optInt("height");
        updateVideoSize(width, height);

        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                RtcLogger.error("VRTCEngineMediator", MediaCodecUtils.codecInfoDump());
            }
        });
    }

    private void updateVideoSize(int width, int height) {
        // Does nothing unless a target view exists and its stream view is a RefreshableStreamView.
        LightPlayView lightPlayView = LPViewManager.getInstance().getTargetView();
        if (lightPlayView != null) {
            SurfaceView view = lightPlayView.getStreamView();
            if (view instanceof RefreshableStreamView) {
                RefreshableStreamView refreshView = (RefreshableStreamView) view;
                int rotation = VRtcContext.getRotateDegree();
                // At 0 or 180 degrees the size is passed as is. At 90 or 270 the sides swap, so
                // 1280x720 at 90 becomes 720x1280. A negative value such as -90 also leaves a
                // nonzero remainder and swaps.
                if(rotation%180 == 0){
                    refreshView.updateWHVideoSize(width, height);
                }else{
                    refreshView.updateWHVideoSize(height, width);
                }
            }
        }
    }

    @Override
    public void write(String tag, int logLevel, String log) {
        // Levels above 4 go to the error log; 4 and below go to the info log.
        if (logLevel > 4) {
            RtcLogger.error(tag, log);
        }else{
            RtcLogger.info(tag, log);
        }
    }
    // Names the presenter uses for the steps above.

    /**
     * A new RTC session: takes the engine's hooks, starts the decoder downgrade history afresh and
     * applies the debug receiver's video dump switch.
     */
    public void init() {
        register();
        DecodeAdjustManager.getInstance().init();
        setDumpVideo(ReceiverSettings.getInstance().isDumpVideo());
    }

    /**
     * Reverses init: the hooks are removed first, then the downgrade manager is released. The dump
     * switch and the one-shot report flags stay as they were.
     */
    public void release() {
        unregister();
        DecodeAdjustManager.getInstance().release();
    }

    /**
     * This setter and the three after it forward their argument unchanged to the setters above.
     */
    public void setActive(boolean active) {
        setForeground(active);
    }

    public void setEglRender(boolean eglRender) {
        setRenderType(eglRender);
    }

    public void setRotation(int rotation) {
        setRotateDegree(rotation);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        setTargetSurface(holder);
    }

    /** Shows or hides the decode statistics on the play view's info overlay. */
    public void setShowDebugInfo(final boolean show) {
        // Posted to the main-thread executor because it changes view visibility.
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                LPViewManager.getInstance().setInfoVisible(show);
            }
        });
    }
}
