/*
 * Plays a remote stream over one peer-to-peer RTC endpoint and carries control data both ways over
 * its data channels. attach builds the media engine, the decoder chain and the data path, and
 * queues creation of the router on a single-thread executor; start then connects signaling.
 * Signaling events turn into router calls (call or answer, remote SDP, ICE), and the endpoint
 * observer sends local SDP and ICE back, reports connection state, routes decoding through the
 * decode adapter and hands incoming data to the DataChannel. Router work, including its disposal
 * in release, runs in submission order on that executor. Outgoing data is buffered until a channel
 * opens, and on cellular network priority, timers check that the stream really flows.
 */
package com.draletro.adapter.xrtc.full;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.RtcRenderer;
import com.draletro.adapter.xrtc.base.StreamListener;
import com.draletro.adapter.xrtc.base.VRTCPlayer;
import com.draletro.adapter.xrtc.base.datachannel.DataChannel;
import com.draletro.adapter.xrtc.base.datachannel.DataReceiver;
import com.draletro.adapter.xrtc.base.datachannel.LsEventSender;
import com.draletro.adapter.xrtc.base.impl.ProxyVideoSink;
import com.draletro.adapter.xrtc.base.impl.RtcEngineMediator;
import com.draletro.adapter.xrtc.base.signal.SignalingEvents;
import com.draletro.adapter.xrtc.base.signal.SignalingSession;
import com.draletro.adapter.xrtc.base.util.DecoderUtils;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.controlstreamer.PlotEnableListener;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.SystemEvent;
import com.draletro.core.exception.ExceptionReporter;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.PendingDataBuffer;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.receiver.ReceiverSettings;
import com.draletro.core.record.StreamMp4Recorder;
import com.draletro.core.utils.TrafficStatsTagger;
import com.draletro.play.binding.audio.AudioBinding;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

import io.welvilio.AudioRecvStats;
import io.welvilio.CallProfile;
import io.welvilio.DataChannelStats;
import io.welvilio.DefaultVideoDecoderFactory;
import io.welvilio.DefaultVideoEncoderFactory;
import io.welvilio.EglBase;
import io.welvilio.EglBaseFactory;
import io.welvilio.EncodedImage;
import io.welvilio.EndpointObserver;
import io.welvilio.Loggable;
import io.welvilio.Logging;
import io.welvilio.RtcNetworkPriority;
import io.welvilio.SXRouter;
import io.welvilio.Stats;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoderCallback;
import io.welvilio.VideoDecoderFactory;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.VideoEncoderFactory;
import io.welvilio.VideoRecvStats;
import io.welvilio.XRTCConfigure;
import io.welvilio.videodecode.DecodeAdapter;
import io.welvilio.videodecode.DecodeAdapterFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

/**
 * RTC presenter that connects through a signaling session, decodes the remote stream
 * and exchanges data over the data channels.
 */
public class VRtcFullPresenter implements VRTCPlayer, DataReceiver<byte[]> {
    private static final String TAG = "VRTCFullPresenter";
    /**
     * One worker thread, shared by every instance because it is static. Router creation, endpoint
     * calls, inbound data and router disposal all go through it, so they run in the order they
     * were queued; SDP or ICE queued after attach finds the router that attach's task created.
     */
    private static final ExecutorService dataChannelExecutor =
            Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "VRTC-DataChannel");
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            });
    /**
     * Pool for work that should not queue behind router calls: stats handling and the one-off
     * decoder listing. Threads are created on demand and run one step below normal priority.
     */
    private static final ExecutorService cachedExecutor =
            Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "VRTC-Cached");
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            });

    /**
     * Only the application context is kept, so the instance does not hold the caller's context.
     */
    private Context appContext;
    /**
     * Receives onConnected, onDisconnected and onStats; set in attach.
     */
    private StreamListener connectionCallback;
    /**
     * Created in attach only when EGL rendering is enabled; otherwise null, and the codec
     * factories and render preparation get a null EGL context.
     */
    private EglBase eglBase;

    /**
     * Passed to the decode adapter as its output unless native smoothing is on; setRenderView
     * points it at the renderer's sink or at null.
     */
    private ProxyVideoSink renderPipeline;
    /**
     * Set by onConnectedToRoom. When true this side makes the offer and treats the next remote SDP
     * as the answer; when false it answers a remote offer. onLocalDescription uses it to choose
     * between sendOffer and sendAnswer.
     */
    private boolean inRoom;

    /**
     * Set by setMuted before it reconnects signaling, so the endpoint disconnect that follows is
     * not reported to the listener; onConnected clears it.
     */
    private boolean changingEncodeFormat;

    /**
     * Volatile because onVideoDecodeFrame writes these on the decode thread and onStatsReady reads
     * them on the cached pool.
     */
    private volatile int videoWidth;
    private volatile int videoHeight;

    private VideoEncoderFactory encoderFactory;
    private VideoDecoderFactory decoderFactory;

    private DecodeAdapterFactory decodeAdapterFactory;
    /**
     * Joined decoder that wraps the adapter chosen in attach; while it is null, the decode
     * callbacks return OK without decoding.
     */
    private DecodeAdapter decodeAdapter;
    private SignalingSession signalingSession;
    private String remotePeer;

    /**
     * Registered as the LsEventSender sink and given this presenter as its receiver; inbound
     * data-channel messages are delivered to its onMessage on dataChannelExecutor.
     */
    private DataChannel dataChannelReceiver;
    /**
     * Holds payloads passed to receive before any data channel opened; receive drains it, oldest
     * first, on the first call after opening.
     */
    private PendingDataBuffer pendingData;
    private RtcEngineMediator mediaEngine;
    private RtcRenderer renderer;

    /**
     * True from any onDataOpened until any onDataClosed or tearDown; sendData and receive both
     * check it, so a single closed channel stops all sending.
     */
    private AtomicBoolean dataOpened = new AtomicBoolean(false);
    /**
     * Set by onConnected and cleared on disconnect or on a SystemEvent; onChannelError reports a
     * disconnect only while it is false.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set once in release. Queued tasks and the plot listener check it, so work already queued
     * does nothing afterwards.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Created on dataChannelExecutor in attach and set back to null by the task release queues;
     * every user checks it for null first because signaling callbacks can arrive before it exists.
     */
    private SXRouter sxRouter;

    /**
     * Makes start connect signaling only once; tearDown resets it so start after stop connects
     * again.
     */
    private boolean started;
    /**
     * Created only when the traffic-stats tag is non-zero; onSocketAllocated tags and records each
     * socket only then, and release untags the recorded ones.
     */
    private Set<Integer> socketFds;
    /**
     * Forwards plot on/off changes to the router for the current handle id. It does nothing after
     * release or before the router and signaling session exist, and with an empty handle id it
     * only logs.
     */
    private final PlotEnableListener plotListener = new PlotEnableListener() {
        @Override
        public void onPlotEnableChanged(boolean enable) {
            if (released.get() || sxRouter == null || signalingSession == null) {
                return;
            }
            String handleId = signalingSession.getHandleId();
            final String message;
            if (TextUtils.isEmpty(handleId)) {
                message = "Ignore enableLsPlot because handleId is empty, enable=" + enable;
            } else {
                sxRouter.notifyEnablePlot(handleId, enable);
                message = "notifyEnablePlot handleId=" + handleId + ", enable=" + enable;
            }
            RtcLogger.d(TAG, message);
        }
    };

    /**
     * When true, the decode adapter gets no render pipeline and attach reports the enable event
     * instead of the disable one; it starts false.
     */
    private boolean nativeSmoothEnabled = false;
    /**
     * Last positive round-trip time; stands in when a sample reports zero or less, and tearDown
     * resets it to 0.
     */
    private int lastRttMs;

    /**
     * Uses a non-positive RTT sample as "no data": if earlier samples gave 45 ms and this one
     * gives 0, delayMs is 45 and lastRttMs stays 45. Bitrate is divided by 1024, so 2048000
     * becomes 2000 kbit; with no video stats it is 0. With network priority off, only the RTT is
     * dispatched; with it on, only the bitrate check runs.
     */
    private void reportStats(Stats stats) {
        int rttMs = (int) stats.getRoundTripMs();
        int delayMs = rttMs > 0 ? rttMs : lastRttMs;
        if (rttMs > 0) {
            lastRttMs = rttMs;
        }
        VideoRecvStats videoRecvStats = stats.getVideoRecvStats();
        int bitrateKbits = videoRecvStats != null
                ? (int) (videoRecvStats.getTotalBitrate() / 1024) : 0;
        if (!PlayConfig.getInstance().isNetworkPriorityEnabled()) {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                    AppReportCode.CODE_RTC_RTT_STAT.errCode(), delayMs,
                    delayMs, AppReportCode.CODE_RTC_RTT_STAT.reportCode(), "RTT Stat");
        } else {
            checkNetworkPriority(bitrateKbits);
        }
    }

    /**
     * 根据下行码率检查蜂窝网络优先级是否生效
     */
    private void checkNetworkPriority(int downSpeed) {
        //网络优先级不是蜂窝网络
        if (VRtcContext.getNetworkPriority() != RtcNetworkPriority.CELLULAR) {
            return;
        }
        // Only cellular priority is checked. While a check is marked in progress, a positive
        // download bitrate ends it as a success and cancels both pending checkers. A zero bitrate
        // arms a one-shot checker that, after 2000 ms, reads the download speed from stream info
        // and reports success or failure, then ends the check either way.
        if (PlayerControl.getInstance().isNetworkPriorityChecking()) {
            if (downSpeed > 0) { //当前下行网速>0，表示成功
                PlayerControl.getInstance().setNetworkPriorityChecking(false);
                TimeoutManager.getInstance().cancel("NetworkPriorityFailedChecker");
                TimeoutManager.getInstance().cancel("NetworkPriorityFailedChecker2");
                AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_SUCCESS_STATUS, "示例流量加速成功");
                VIULogger.water(VIULogger.WATER, TAG, 0, "checkReportNetworkPriority1 成功: downloadSpeed = " + downSpeed);
                return;
            } else {
                // Stats arrive repeatedly, so an already armed checker is left alone rather than
                // restarted; the first zero sample sets the 2000 ms deadline.
                if (TimeoutManager.getInstance().contains("NetworkPriorityFailedChecker")) {
                    return;
                }
                TimeoutManager.getInstance().addTimer("NetworkPriorityFailedChecker", 2000, 1, new TimeoutCallback() {
                    @Override
                    public void onTimeout(String taskId, long timeout) {
                        int downSpeed2 = DataCenter3.getInstance().getStreamInfo().getDownloadSpeed(); //当前下行网速
                        if (downSpeed2 > 0) { //表示成功
                            AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_SUCCESS_STATUS, "示例流量加速成功");
                            VIULogger.water(VIULogger.WATER, TAG, 0, "checkReportNetworkPriority2 成功: downloadSpeed2 = " + downSpeed2 + ", timeout = " + timeout);
                        } else {
                            AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, "示例流量加速失败");
                            VIULogger.water(VIULogger.WATER, TAG, 0, "checkReportNetworkPriority2 failed: downloadSpeed2 = " + downSpeed2 + ", timeout = " + timeout);
                        }
                        PlayerControl.getInstance().setNetworkPriorityChecking(false);
                    }
                });
            }
        } else {
            // With no check in progress, a positive bitrate just cancels pending checkers. A zero
            // bitrate arms a checker that, if the speed is still zero or less after 2000 ms, drops
            // back to the default priority and restarts the connection; a recovered speed does
            // nothing.
            if (downSpeed > 0) {  //当前下行网速>0，表示成功
                TimeoutManager.getInstance().cancel("NetworkPriorityFailedChecker");
                TimeoutManager.getInstance().cancel("NetworkPriorityFailedChecker2");
                return;
            } else {
                if (TimeoutManager.getInstance().contains("NetworkPriorityFailedChecker")) {
                    return;
                }
                TimeoutManager.getInstance().addTimer("NetworkPriorityFailedChecker", 2000, 1, new TimeoutCallback() {
                    @Override
                    public void onTimeout(String taskId, long timeout) {
                        int downSpeed2 = DataCenter3.getInstance().getStreamInfo().getDownloadSpeed(); //当前下行网速
                        if (downSpeed2 <= 0) { //表示失败
                            VRtcContext.setNetworkPriorityDefault();
                            PlayerControl.getInstance().setNetworkPriorityChecking(false);
                            //重新连接
                            PlayerControl.getInstance().restartConnect();
                            AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_RESET_DEFAULT_STATUS, "示例流量加速异常, 导致重置默认设置");
                            VIULogger.water(VIULogger.WATER, TAG, 0, "checkReportNetworkPriority3 setNetworkPriorityDefault: downloadSpeed2 = " + downSpeed2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps the library's four log severities to Android levels and prefixes the tag with "RTC."; a
     * message with any other severity is dropped.
     */
    @SuppressWarnings("unused")
    Loggable rtcLogger = (message, severity, tag) -> {
        String rtcTag = "RTC." + tag;
        switch (severity) {
            case LS_INFO:
                VIULogger.water(Log.INFO, rtcTag, message);
                break;
            case LS_WARNING:
                VIULogger.water(Log.WARN, rtcTag, message);
                break;
            case LS_ERROR:
                VIULogger.water(Log.ERROR, rtcTag, message);
                break;
            case LS_VERBOSE:
                VIULogger.water(Log.VERBOSE, rtcTag, message);
                break;
            default:
                break;
        }
    };


    private final SignalingEvents signalingEvents = new SignalingEvents() {
        // Runs when signaling joins the room. If inRoom, this side calls: any old endpoint for the
        // handle id is deleted, then callOrAnswer gets a null type and SDP, so the router produces
        // an offer that onLocalDescription sends as an offer.
        @Override
        public void onConnectedToRoom(final boolean inRoom) {
            RtcLogger.d(TAG, "SignalingEvents.onConnectedToRoom");
            VRtcFullPresenter.this.inRoom = inRoom;
            if (inRoom) {
                dataChannelExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (sxRouter == null) {
                            return;
                        }
                        sxRouter.deleteEndpoint(signalingSession.getHandleId());
                        // resolveCodecType also reports the encoder type, so each call here adds
                        // one report.
                        int videoCodecType = resolveCodecType(DataCenter3.getInstance().getLaunchInfo().forceHevc, DataCenter3.getInstance().getLaunchInfo().getCodecType());
                        String joinUid = signalingSession.getHandleId();
                        RtcLogger.d(TAG, "joinUid=" + joinUid);
                        boolean audioUpbound = false;
                        boolean videoUpbound = false;
                        // Upstream audio and video stay off unless the device is supported and the
                        // launch info enables them.
                        if (RtcFlags.isSupportedDevice()) {
                            audioUpbound = DataCenter3.getInstance().getLaunchInfo().isAudioUpbound();
                            videoUpbound = DataCenter3.getInstance().getLaunchInfo().isVideoUpbound();
                        }
                        LsLaunchRspEntity.PlotConfig plotConfig = DataCenter3.getInstance().getLaunchInfo().getPlotConfig();
                        // HEVC and AV1 support come from one codec type, so at most one is true;
                        // an unmapped codec type leaves both false. Auto-detection of async decode
                        // dispatch is turned off and RtcFlags decides it instead.
                        XRTCConfigure configure = new XRTCConfigure.Builder()
                                .setHandleId(joinUid)
                                .setSupportHevc(videoCodecType == CallProfile.VIDEO_CODEC_TYPE_H265)
                                .setSupportAv1(videoCodecType == CallProfile.VIDEO_CODEC_TYPE_AV1)
                                .setVideoFps(DataCenter3.getInstance().getStreamInfo().videoFps)
                                .setAudioUpbound(audioUpbound)
                                .setVideoUpbound(videoUpbound)
                                .setStandaloneDcsctpEnable(DataCenter3.getInstance().getLaunchInfo().isStandaloneDcsctpEnable())
                                .setLsPlotConfig(plotConfig.enableLsPlot,
                                        plotConfig.lsPlotVmid,
                                        plotConfig.lsPlotInfluxdbAddress,
                                        plotConfig.lsPlotInfluxdbToken,
                                        plotConfig.lsPlotFileRoot)
                                .setAutoDetectVideoDecodeDispatchAsync(false)
                                .setNeedVideoDecodeDispatchAsync(
                                        RtcFlags.needVideoDecodeDispatchAsync(
                                                videoCodecType == CallProfile.VIDEO_CODEC_TYPE_H265,
                                                videoCodecType == CallProfile.VIDEO_CODEC_TYPE_AV1))
                                .build();
                        sxRouter.callOrAnswer(configure, null, null, endpointObserver);
                    }
                });
            }
            // Runs on every room join, whether this side calls or answers.
            if (PlayConfig.getInstance().isNetworkPriorityEnabled()) {
                scheduleNetworkPriorityRecheck();
            }
        }

        // Only for cellular priority and only if no such checker is pending. After 2100 ms it
        // looks at whether a data channel opened; if none did, it ends any check, restores the
        // default priority, restarts the connection and reports a failure if a check was running
        // or a reset if not.
        private void scheduleNetworkPriorityRecheck() {
            if (VRtcContext.getNetworkPriority() != RtcNetworkPriority.CELLULAR
                    || TimeoutManager.getInstance().contains("NetworkPriorityFailedChecker2")) {
                return;
            }
            TimeoutManager.getInstance().addTimer("NetworkPriorityFailedChecker2", 2100, 1, new TimeoutCallback() {
                @Override
                public void onTimeout(String taskId, long timeout) {
                    //判断DataChannel open状态
                    if (!dataOpened.get()) {
                        // Read before the flag is cleared below, since the report chosen depends
                        // on the earlier value.
                        boolean wasChecking = PlayerControl.getInstance().isNetworkPriorityChecking();
                        PlayerControl.getInstance().setNetworkPriorityChecking(false);
                        VRtcContext.setNetworkPriorityDefault();
                        PlayerControl.getInstance().restartConnect();
                        if (wasChecking) {
                            AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, "示例流量加速失败");
                        } else {
                            AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_RESET_DEFAULT_STATUS, "示例流量加速异常, 导致重置默认设置");
                        }
                        VIULogger.water(VIULogger.WATER, TAG, 0, "checkReportNetworkPriorityFailed2 setNetworkPriorityDefault: restartWelviLioConnect!");
                    }
                }
            });
        }

        @Override
        public void onChannelClose() {
            RtcLogger.d(TAG, "SignalingEvents.onChannelClose");
        }

        @Override
        public void onChannelError(String value) {
            RtcLogger.d(TAG, "SignalingEvents.onChannelError: " + value);
            // Once connected, onConnected has already closed signaling, so later signaling errors
            // are only logged.
            if (!connected.get()) {
                // 信令连接错误， 并且当前没有连接成功
                connectionCallback.onDisconnected();
            }
        }

        @Override
        public void onRemoteDescription(String peerKey, String sdp, String type) {
            RtcLogger.d(TAG, "SignalingEvents.onRemoteDescription remotePeer=" + peerKey + ", type=" + type);
            VRtcFullPresenter.this.remotePeer = peerKey;
            Executor executor = dataChannelExecutor;
            Runnable runnable;
            if (inRoom) {
                if (TextUtils.isEmpty(type)
                        || TextUtils.isEmpty(sdp)) {
                    return;
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (sxRouter == null) {
                            return;
                        }
                        sxRouter.AddRemoteSdp(signalingSession.getHandleId(),
                                type, sdp);
                    }
                };
            } else {
                // This branch has no empty-SDP check; type and SDP go to callOrAnswer as received.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (sxRouter == null) {
                            return;
                        }
                        int codecType = resolveCodecType(DataCenter3.getInstance().getLaunchInfo().forceHevc, DataCenter3.getInstance().getLaunchInfo().getCodecType());
                        boolean isH265 = codecType == CallProfile.VIDEO_CODEC_TYPE_H265;
                        String joinUid = signalingSession.getHandleId();
                        boolean audioUpbound = false;
                        boolean videoUpbound = false;
                        if (RtcFlags.isSupportedDevice()) {
                            audioUpbound = DataCenter3.getInstance().getLaunchInfo().isAudioUpbound();
                            videoUpbound = DataCenter3.getInstance().getLaunchInfo().isVideoUpbound();
                        }
                        LsLaunchRspEntity.PlotConfig plotConfig = DataCenter3.getInstance().getLaunchInfo().getPlotConfig();
                        XRTCConfigure configure = new XRTCConfigure.Builder()
                                .setHandleId(joinUid)
                                .setSupportHevc(codecType == CallProfile.VIDEO_CODEC_TYPE_H265)
                                .setSupportAv1(codecType == CallProfile.VIDEO_CODEC_TYPE_AV1)
                                .setVideoFps(DataCenter3.getInstance().getStreamInfo().videoFps)
                                .setAudioUpbound(audioUpbound)
                                .setVideoUpbound(videoUpbound)
                                .setStandaloneDcsctpEnable(DataCenter3.getInstance().getLaunchInfo().isStandaloneDcsctpEnable())
                                .setLsPlotConfig(plotConfig.enableLsPlot,
                                        plotConfig.lsPlotVmid,
                                        plotConfig.lsPlotInfluxdbAddress,
                                        plotConfig.lsPlotInfluxdbToken,
                                        plotConfig.lsPlotFileRoot)
                                .setAutoDetectVideoDecodeDispatchAsync(false)
                                .setNeedVideoDecodeDispatchAsync(
                                        RtcFlags.needVideoDecodeDispatchAsync(isH265,
                                                codecType == CallProfile.VIDEO_CODEC_TYPE_AV1))
                                .build();
                        sxRouter.callOrAnswer(configure,
                                type, sdp,
                                endpointObserver);
                    }
                };
            }

            executor.execute(runnable);
        }

        @Override
        public void onRemoteIceCandidate(String peerKey, String mid, int index, String sdp) {
            RtcLogger.d(TAG, "onRemoteIceCandidate remotePeer=" + peerKey + ", sdpMid=" + mid + ", candidateSdp=" + sdp);
            if (TextUtils.isEmpty(mid)
                    || TextUtils.isEmpty(sdp)) {
                return;
            }
            dataChannelExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sxRouter == null) {
                        return;
                    }
                    sxRouter.AddRemoteIceCandidate(signalingSession.getHandleId(),
                            mid, index, sdp);
                }
            });
        }
    };

    /**
     * Router callbacks. Most bodies send exceptions to VRtcContext.onException instead of letting
     * them escape.
     */
    private final EndpointObserver endpointObserver = new EndpointObserver() {
        @Override
        public void onSocketAllocated(String id, int fd) {
            RtcLogger.d(TAG, "onSocketAllocated id=" + id + "," + "fd=" + fd);
            if (socketFds != null) {
                socketFds.add(fd);
                TrafficStatsTagger.setThreadStats(DataCenter3
                        .getInstance()
                        .getAppInfo()
                        .getTrafficStatsTag());
                TrafficStatsTagger.tagSocket(fd);
            }
        }

        @Override
        public void onLocalDescription(String peer, String type, String sdp) {
            try {
                RtcLogger.d(TAG, "VRtcObserver.onLocalDescription remotePeer="
                        + peer
                        + ", type=" + type);
                if (signalingSession != null) {
                    if (inRoom) {
                        signalingSession.sendOffer(peer, sdp, type);
                    } else {
                        signalingSession.sendAnswer(peer, sdp, type);
                    }
                }
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onConnected(String remotePeer) {
            try {
                RtcLogger.d(TAG, "VRtcObserver.onConnected remotePeer=" + remotePeer);
                VRtcFullPresenter.this.remotePeer = remotePeer;
                connected.set(true);
                changingEncodeFormat = false;
                if (connectionCallback != null) {
                    connectionCallback.onConnected();
                }
                if (signalingSession != null) {
                    signalingSession.disconnect();
                }
                AppReporter.getInstance().report(AppReportCode.CODE_RTC_RENDER_TYPE,
                        "RenderType: " + RtcConfig.getDecoderLabel());
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onDisconnected(final String remotePeer) {
            RtcLogger.d(TAG, "VRtcObserver.onDisConnected remotePeer=" + remotePeer + ", mIsChangingEncode = " + changingEncodeFormat);
            try {
                connected.set(false);
                if (connectionCallback != null && !changingEncodeFormat) {
                    connectionCallback.onDisconnected();
                }
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onIceCandidate(String peer, String mid, int index, String sdp) {
            RtcLogger.d(TAG, "VRtcObserver.onIceCandidate remotePeer=" + peer +
                    ", sdpMid=" + mid +
                    ", sdpMLineIndex=" + index + ", sdp=" + sdp);
            if (signalingSession == null) return;
            try {
                signalingSession.sendIceCandidate(peer, mid, index, sdp);
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onError(String remotePeer, int code, String errMsg) {
            String msg = "remotePeer=" + remotePeer + ", error_code=" + code + ", error_message=" + errMsg;
            RtcLogger.d(TAG, "VRtcObserver.onError " + msg);
            AppReporter.getInstance().report(AppReportCode.CODE_RTC_PEER_ONERROR, "WebRTC onError " + msg);
        }

        @Override
        public void onDataOpened(final String peer, final String chanName) {
            RtcLogger.d(TAG, "onDataOpened:" + peer + " lable:" + chanName);
            dataOpened.set(true);
            // 当DataChannel建立后，再发送启动信息包。
            if ("control".equalsIgnoreCase(chanName)) {
                try {
                    sendStartupMessages();
                } catch (Exception e) {
                    VRtcContext.onException(e);
                }
            }
        }

        @Override
        public void onDataClosed(final String peer, final String chanName) {
            RtcLogger.d(TAG, "onDataClosed:" + peer + " lable:" + chanName);
            dataOpened.set(false);
        }

        @Override
        public void onDataMessage(final String peer, final String chanName,
                                  final ByteBuffer src, final boolean isBinary) {
            int size = src != null ? src.remaining() : 0;
            if (size <= 0) {
                return;
            }
            byte[] rawData = new byte[size];
            src.get(rawData);
            dataChannelExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (released.get()) {
                        return;
                    }
                    DataChannel receiver = dataChannelReceiver;
                    if (receiver == null) {
                        return;
                    }
                    try {
                        ExceptionReporter.getInstance().recordReceived(rawData);
                        receiver.onMessage(rawData);
                    } catch (Exception e) {
                        VRtcContext.onException(e);
                    }
                }
            });
        }

        @Override
        public void onStatsReady(final String remotePeer, final String statsType, final Stats receivedStats) {
            cachedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (released.get() || connectionCallback == null || receivedStats == null) {
                        return;
                    }
                    logStats(receivedStats);
                    if (videoWidth > 0 && videoHeight > 0) {
                        DataCenter3.getInstance().getStreamInfo().videoWidth = videoWidth;
                        DataCenter3.getInstance().getStreamInfo().videoHeight = videoHeight;
                    }
                    connectionCallback.onStats(receivedStats);
                    try {
                        reportStats(receivedStats);
                    } catch (Exception e) {
                        VRtcContext.onException(e);
                    }
                }
            });
        }

        @Override
        public void onRtcTraceEvent(String type, String level, String json) {
            final String logEvent = "eventType: " + type + " eventCode: " + level + " eventDesc: " + json;
            if ("flow".equals(type) ||
                    "1".equals(type)) {
                AppReporter.getInstance().report(AppReportCode.CODE_RTC_NATIVE_EVENT, logEvent);
            }
        }

        @Override
        public VideoCodecStatus onVideoDecodeInit(String remotePeer,
                                                  VideoDecoderSettings settings,
                                                  VideoCodecInfo codecInfo,
                                                  final VideoDecoderCallback callback) {
            RtcLogger.d(TAG, "onVideoDecodeInit");
            StreamMp4Recorder.getInstance().onDecoderInit(codecInfo.getName(), settings.width, settings.height);
            if (decodeAdapter != null) {
                VideoCodecStatus status = decodeAdapter.onVideoDecodeInit(remotePeer,
                        settings, codecInfo, callback);
                if (decodeAdapter.getCodecName().equals("dav1d")) {    // AV1软解
                    AppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            renderer.prepareSoftwareRender();
                        }
                    });
                } else {
                    AppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            renderer.prepareEglRender(eglBase);
                        }
                    });
                }
                return status;
            } else
                return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage inputImage) {
            // Only keyframes update the size read by onStatsReady; delta frames keep the last
            // keyframe's values.
            if (inputImage.frameType == EncodedImage.FrameType.VideoFrameKey) {
                videoWidth = inputImage.encodedWidth;
                videoHeight = inputImage.encodedHeight;
            }
            // Every encoded frame goes to the recorder before decoding, so recording still works
            // when there is no adapter.
            StreamMp4Recorder.getInstance().writeFrame(inputImage);

            if (decodeAdapter != null) {
                return decodeAdapter.onVideoDecodeFrame(remotePeer, inputImage);
            } else {
                return VideoCodecStatus.OK;
            }
        }

        @Override
        public VideoCodecStatus onVideoDecodeRelease(String remotePeer) {
            RtcLogger.d(TAG, "onVideoDecodeRelease");
            if (decodeAdapter != null) {
                return decodeAdapter.onVideoDecodeRelease(remotePeer);
            } else {
                return VideoCodecStatus.OK;
            }
        }
    };


    /**
     * Logs only when the debug stats flag is set: video delay, jank, bitrate and frame rate, the
     * data-channel send line and audio, each only if present, then the whole stats object.
     */
    private void logStats(Stats stats) {
        if (!DataCenter3.getInstance().getDebugConfig().isStatsLogEnabled()) {
            return;
        }

        VideoRecvStats videoStats = stats.getVideoRecvStats();
        if (null != videoStats) {
            VIULogger.water(Log.DEBUG, TAG, videoStats.toDelayString());
            VIULogger.water(Log.DEBUG, TAG, videoStats.toJankString());
            VIULogger.water(Log.DEBUG, TAG, videoStats.toBitrateString());
            VIULogger.water(Log.DEBUG, TAG, videoStats.toFrameRateString());
        }

        DataChannelStats dcStats = stats.getDataChannelStats();
        if (null != dcStats) {
            VIULogger.water(Log.DEBUG, TAG, dcStats.toSendString());
        }

        AudioRecvStats audioStats = stats.getAudioRecvStats();
        if (null != audioStats) {
            VIULogger.water(Log.DEBUG, TAG, audioStats.toString());
        }

        VIULogger.water(Log.DEBUG, TAG, stats.toString());
    }

    /**
     * A negative codeType leaves the choice to the force flag: -1 with force true gives H265, with
     * force false H264. Otherwise 0 gives H264, 1 gives H265 and 5 gives AV1; any other value,
     * such as 3, returns 0, which callers compare against the H265 and AV1 constants only. Each
     * call reports the encoder type.
     */
    private static int resolveCodecType(boolean isH265Force, int codeType) {
        int videoCodecType = 0;
        if (codeType < 0) {
            videoCodecType = isH265Force ? CallProfile.VIDEO_CODEC_TYPE_H265 : CallProfile.VIDEO_CODEC_TYPE_H264;
        } else {
            switch (codeType) {
                case 0:
                    videoCodecType = CallProfile.VIDEO_CODEC_TYPE_H264;
                    break;
                case 1:
                    videoCodecType = CallProfile.VIDEO_CODEC_TYPE_H265;
                    break;
                case 5:
                    videoCodecType = CallProfile.VIDEO_CODEC_TYPE_AV1;
                    break;
                default:
                    break;
            }
        }
        AppReporter.getInstance().report(AppReportCode.CODE_ENCODER_TYPE, DataCenter3.getInstance().getLaunchInfo().getEncoderType());
        return videoCodecType;
    }

    /**
     * A null payload is ignored, and one over 65535 bytes is reported and dropped. With no open
     * channel or no router, the payload is dropped silently. Control data goes on the "control"
     * channel and everything else on "move".
     */
    private void sendData(byte[] meta, long timestamp, long id, boolean isControl) {
        if (meta == null) {
            return;
        }

        if (meta.length > 65535) {
            AppReporter.getInstance().report(AppReportCode.CODE_RTC_SEND_DATA_FAIL, "data length=" + meta.length);
            return;
        }

        // Copied into a direct buffer for the router. flip moves position back to 0 and sets limit
        // to the length: for 10 bytes, position 10 after put becomes position 0, limit 10.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(meta.length);
        byteBuffer.put(meta);
        byteBuffer.flip();
        if (!dataOpened.get()) {
            return;
        }

        if (sxRouter == null) {
            return;
        }
        ExceptionReporter.getInstance().recordSent(meta);
        String chanName = isControl ? "control" : "move";
        sxRouter.deliverData(signalingSession.getHandleId(),
                chanName, byteBuffer,
                timestamp, id);
    }

    /**
     * Closes signaling, then queues endpoint deletion behind any pending SDP or ICE tasks. It also
     * clears the open flag so sends stop at once, resets the render pipeline, and clears the RTT
     * memory and started so start can connect again. Both stop and release call it.
     */
    private void tearDown() {
        if (signalingSession != null) {
            signalingSession.disconnect();
        }

        dataChannelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (sxRouter == null) {
                    return;
                }
                sxRouter.deleteEndpoint(signalingSession.getHandleId());
            }
        });

        dataOpened.set(false);
        if (renderPipeline != null) {
            renderPipeline.reset();
        }

        lastRttMs = 0;
        started = false;
    }


    /**
     * Sends the optional launch-info packet first, if its string is non-empty, followed by the two
     * built packets. All three go through LsEventSender, whose sink is dataChannelReceiver, and
     * each is flagged true.
     */
    private void sendStartupMessages() {
        String cbuf = DataCenter3.getInstance().getLaunchInfo().getStartupControlData();

        byte[] cPkt = null;
        if (!TextUtils.isEmpty(cbuf)) {
            cPkt = ControlPacketBuilder.buildFromString(cbuf);
        }
        byte[] clPkt0 = ControlPacketBuilder.buildFirstPacket();
        byte[] clPkt1 = ControlPacketBuilder.buildSecondPacket();

        if (cPkt != null) {
            LsEventSender.getInstance().sendRaw(cPkt, cPkt.length, true);
        }
        LsEventSender.getInstance().sendRaw(clPkt0, clPkt0.length, true);
        LsEventSender.getInstance().sendRaw(clPkt1, clPkt1.length, true);
    }

    //------------------------------------------------------------------------------

    @Override
    public void unInit() {
        // Counterpart of pause: resumes the render pipeline, reactivates the media engine and
        // resumes the decode adapter, each only if it exists.
        RtcLogger.i(TAG, "resume->");
        if (renderPipeline != null) {
            renderPipeline.resume();
        }
        if (mediaEngine != null) {
            mediaEngine.setActive(true);
        }
        if (decodeAdapter != null) {
            decodeAdapter.onResumed();
        }
    }

    @Override
    public void setRotation(int degree) {
        RtcLogger.d(TAG, "rotate-> degrees = " + degree);
        // Ignored before attach creates the media engine; attach also applies the rotation from
        // RotationManager.
        if (mediaEngine != null) {
            mediaEngine.setRotation(degree);
        }
    }

    @Override
    public void attach(Context context, StreamListener callback) {
        RtcLogger.i(TAG, "init->");

        // Listing the decoders is only logged, so it runs off the calling thread.
        cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RtcLogger.i(TAG, "Read all decoder: " + DecoderUtils.readAllDecoders());
            }
        });

        appContext = context.getApplicationContext();
        // A zero tag leaves socketFds null, which turns off socket tagging and untagging.
        if (DataCenter3.getInstance().getAppInfo().getTrafficStatsTag() != 0) {
            socketFds = new HashSet<>();
        }
        connectionCallback = callback;
        // SystemEvents drive onEvent, which reports a disconnect; release unregisters.
        EventBus2.getInstance().register(SystemEvent.class, this);
        ControlStreamer.getInstance().addPlotListener(plotListener);
        if (isPtsBizEnabled()) {
            AppReporter.getInstance().reportEvent(AppReportCode.CODE_ENABLE_PTS);
        } else {
            AppReporter.getInstance().reportEvent(AppReportCode.CODE_DISABLE_PTS);
        }
        mediaEngine = new RtcEngineMediator();
        mediaEngine.init();
        mediaEngine.setContext(appContext);
        mediaEngine.setShowDebugInfo(DataCenter3.getInstance().getDebugConfig().showDebugInfo || ReceiverSettings.getInstance().isShowDebugInfo());
        mediaEngine.setEglRender(RtcConfig.isEglRender());

        VRtcContext.setShowPts(DataCenter3.getInstance().getDebugConfig().showPts);
        VRtcContext.setDumpFrameStat(DataCenter3.getInstance().getDebugConfig().dumpFrameStat);

        if (RtcConfig.isEglRender()) {
            eglBase = EglBaseFactory.create(null, EglBase.CONFIG_PLAIN);
        }

        mediaEngine.setRotation(RotationManager.getInstance().computeDegree());
        
        // Built here, but not connected until start.
        signalingSession = new SignalingSession(RtcConfig.isRtcReady(), signalingEvents);
        renderPipeline = new ProxyVideoSink();
        if (nativeSmoothEnabled) {
            AppReporter.getInstance().reportEvent(AppReportCode.CODE_ENABLE_RTC_EGL_NATIVE_SMOOTH);
        } else {
            AppReporter.getInstance().reportEvent(AppReportCode.CODE_DISABLE_RTC_EGL_NATIVE_SMOOTH);
        }

        // Outbound data path: LsEventSender writes into the DataChannel, which has this presenter
        // as receiver, so packets come back through receive.
        pendingData = new PendingDataBuffer();
        dataChannelReceiver = new DataChannel();
        dataChannelReceiver.setReceiver(this);
        LsEventSender.getInstance().setSink(dataChannelReceiver);


        // Both factories share the EGL context when eglBase exists and otherwise get null.
        encoderFactory = new DefaultVideoEncoderFactory(
                eglBase != null ? eglBase.getEglBaseContext() : null,
                /* enableIntelVp8Encoder */ false,
                true);
        decoderFactory = new DefaultVideoDecoderFactory(
                eglBase != null ? eglBase.getEglBaseContext() : null
        );
        decodeAdapterFactory = new DecodeAdapterFactory(decoderFactory);
        // The render pipeline is the adapter's output only when native smoothing is off. The
        // joined decoder wrapping the adapter is what the decode callbacks use.
        DecodeAdapter adapter = decodeAdapterFactory.createDecodeAdapter(RtcConfig.getDecoderType(),
                !nativeSmoothEnabled ? renderPipeline : null,
                DataCenter3.getInstance().getRtcSettings().getDecodeOption());
        decodeAdapter = decodeAdapterFactory.createJoinedDecoder(adapter);
        // Queued first on the single data-channel thread, so any router task queued later sees the
        // router this creates. It reads cloud flags, sets low latency and decode policy, builds
        // the field-trial string and creates the router.
        dataChannelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final CloudJsonEntity.BodyBean body = RtcFlags.getBody();

                // Non-short-circuit OR: both sides are evaluated, and either one enables low
                // latency.
                boolean lowLatencyEnable = RtcFlags.isLowLatencyAllowed(body)
                        | DataCenter3.getInstance().getRtcSettings().isLowLatencyEnabled();
                RtcConfig.setLowLatencyEnable(lowLatencyEnable);

                boolean rsCodeDisable = RtcFlags.isRsFecDisabled(body);
                if (rsCodeDisable) {
                    AppReporter.getInstance().reportEvent(AppReportCode.CODE_DISABLE_RSFEC);
                } else {
                    AppReporter.getInstance().reportEvent(AppReportCode.CODE_ENABLE_RSFEC);
                }

                VRtcContext.setDecodeHwChangeDoNotReInit(RtcFlags.isDecodeHwNoReinit());
                VRtcContext.setForceSoftDecode(RtcFlags.isForceSoftDecode());
                VRtcContext.setDisableDowngradeStrategy(RtcFlags.isDisableDowngrade());

                // The trial string is built piece by piece. The RS-FEC flag picks the first entry,
                // and AV1 adds the descriptor entry. The receive-buffer entry is added only at
                // 262144 bytes or more: 131072 adds nothing, while 524288 appends
                // "WebRTC-IncreasedReceivebuffers/524288/".
                String fieldTrial = (rsCodeDisable ? "WebRTC-FlexFEC-03-RsCode/Disabled/" : "WebRTC-RtxForFecRecovery/Enabled/")
                        + "WebRTC-VideoDecodeQueueSizeAdvertised/Enabled/"
                        + "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/"
                        + "WebRTC-DataChannel-Dcsctp/Enabled/";
                if (CallProfile.VIDEO_CODEC_TYPE_AV1 == resolveCodecType(DataCenter3.getInstance().getLaunchInfo().forceHevc, DataCenter3.getInstance().getLaunchInfo().getCodecType())) {
                    fieldTrial += "WebRTC-GenericDescriptorAdvertised/Enabled/";
                }
                if (RtcFlags.isFeedbackAckDelay()) {
                    fieldTrial += "WebRTC-FeedbackAckDelayAdvertised/Enabled/";
                }
                fieldTrial += "WebRTC-SendNackDelayMs/5/"
                        + "WebRTC-StartRecordingByApp/Enabled/";
                if (RtcFlags.getReceiveBufferBytes() >= 256 * 1024) { // 256k
                    fieldTrial += "WebRTC-IncreasedReceivebuffers/"
                            + RtcFlags.getReceiveBufferBytes() + "/";
                }
                if (RtcFlags.isReceiveBuffersSystemDefault()) {
                    fieldTrial += "WebRTC-ReceivebuffersUsingSystemDefault/Enabled/";
                }

                RtcLogger.d(TAG, " fieldTrial: " + fieldTrial);
                sxRouter = new SXRouter(fieldTrial, RtcConfig.isLowLatencyFlag());
                // The router and session are read into locals once, so a null set by release
                // cannot fall between the check and the call. An empty handle id skips the
                // request; release clears the requester.
                VRtcContext.setKeyframeRequester(new Runnable() {
                    @Override
                    public void run() {
                        SXRouter v = sxRouter;
                        SignalingSession s = signalingSession;
                        if (v == null || s == null) {
                            return;
                        }
                        String handleId = s.getHandleId();
                        if (!TextUtils.isEmpty(handleId)) {
                            v.requestKeyframe(handleId);
                        }
                    }
                });
                VIULogger.water(VIULogger.WATER, TAG, "init: deviceInfoReg = " + RtcFlags.getDeviceInfoReg() +
                        ", lowLatencyEnable = " + lowLatencyEnable);
            }
        });

        // Audio switches are applied on the data-channel thread, after pending router work:
        // enabling audio unmutes the speaker and disabling it mutes. release removes the callback.
        AudioBinding.getInstance().setCallback(new AudioBinding.AudioStateCallback() {
            @Override
            public void onAudioStateChanged(final boolean isEnable) {
                dataChannelExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (sxRouter != null) {
                            sxRouter.setSpeakerMute(!isEnable);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        RtcLogger.i(TAG, "updateRenderTarget->" + holder);
        if (holder == null) {
            return;
        }
        if (mediaEngine != null) {
            mediaEngine.setSurfaceHolder(holder);
        }
        if (renderer != null && eglBase != null) {
            renderer.prepareEglRender(eglBase);
        }
    }

    @Override
    public void setRenderView(RtcRenderer rtcRenderer, SurfaceView renderView) {
        RtcLogger.d(TAG, "setRender->" + renderView);
        this.renderer = rtcRenderer;
        rtcRenderer.attachPresenter(this);
        if (renderView != null) {
            renderer.setSurfaceView(renderView);
            if (renderPipeline != null) {
                renderPipeline.setTarget(renderer.getVideoSink());
            }

            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    renderer.initEglRender(eglBase);
                }
            });

            SurfaceHolder holder = renderView.getHolder();
            RtcLogger.d(TAG, "setRender-> renderView: " + renderView.getClass().getSimpleName()
                    + ", holder: " + holder);
            if (mediaEngine != null) {
                mediaEngine.setSurfaceHolder(holder);
            }
        } else {
            renderPipeline.setTarget(null);
            if (renderer != null) {
                renderer.release();
            }
        }
    }

    @Override
    public void setMuted(boolean isHevc) {
        RtcLogger.d(TAG, "changeEncodeFormat-> isHevc = " + isHevc);
        changingEncodeFormat = true;

        if (signalingSession != null) {
            signalingSession.disconnect();
            signalingSession.connect(buildSignalUri());
        }
    }

    @Override
    public void pushFrame(byte[] data, int sampleRate, int numChannels, int sampleSizeBits) {
        if (sxRouter != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
            byteBuffer.put(data);
            byteBuffer.flip();
            sxRouter.sendAudioPcmData(signalingSession.getHandleId(),
                    byteBuffer,
                    sampleRate, numChannels, sampleSizeBits);
        }
    }

    @Override
    public boolean receive(byte[] data, long timestamp, long id, boolean isControl) {
        if (!dataOpened.get()) {
            RtcLogger.w(TAG, "mIsDataOpened has not been opened..");
            if (pendingData != null) pendingData.add(data);
            return false;
        }
        // 优先发送缓存中的数据
        if (pendingData != null) {
            while (pendingData.hasNext()) {
                byte[] meta = pendingData.next();
                sendData(meta, timestamp, id, isControl);
            }
        }
        sendData(data, timestamp, id, isControl);
        return true;
    }

    @Override
    public void detach() {
    }

    /**
     * Builds a wss URI from the launch-info host and port, with no path or query. On a syntax
     * error it returns null, and that null is passed on to connect.
     */
    private URI buildSignalUri() {
        try {
            return new URI(
                    "wss",
                    null,
                    DataCenter3.getInstance().getLaunchInfo().getSignalHost(),
                    DataCenter3.getInstance().getLaunchInfo().getSignalPort(),
                    null, null, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Subscribe
    public void onEvent(SystemEvent event) {
        if (connected.get()) {
            if (null != connectionCallback) {
                connectionCallback.onDisconnected();
            }
            connected.set(false);
        }
    }

    @Override
    public void pause() {
        RtcLogger.i(TAG, "pause->");
        if (renderPipeline != null) {
            renderPipeline.pause();
        }
        if (mediaEngine != null) {
            mediaEngine.setActive(false);
        }
        if (decodeAdapter != null) {
            decodeAdapter.onPaused();
        }
    }

    @Override
    public void release() {
        RtcLogger.i(TAG, "release->");
        released.set(true);
        EventBus2.getInstance().unregister(SystemEvent.class, this);
        ControlStreamer.getInstance().removePlotListener(plotListener);
        if (renderer != null) {
            renderer.release();
        }
        tearDown();
        VRtcContext.setKeyframeRequester(null);
        StreamMp4Recorder.getInstance().stop();

        if (eglBase != null) {
            eglBase.release();
        }

        // Queued after tearDown's endpoint-deletion task, so on the single thread the endpoint is
        // deleted before the router is disposed. Setting the router to null makes any later task
        // return early.
        dataChannelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (sxRouter != null) {
                    sxRouter.dispose();
                    sxRouter = null;
                }
                if (null != socketFds) {
                    for (Integer fd : socketFds) {
                        RtcLogger.i(TAG, "endTag,fd=" + fd);
                        TrafficStatsTagger.untagSocket(fd);
                        TrafficStatsTagger.clearThreadStats();
                    }
                }

            }
        });

        if (mediaEngine != null) {
            mediaEngine.release();
        }

        if (pendingData != null) {
            pendingData.clear();
        }

        AudioBinding.getInstance().removeCallback();
    }

    @Override
    public void start() {
        RtcLogger.i(TAG, "start->");
        if (!started) {
            if (signalingSession != null) {
                signalingSession.connect(buildSignalUri());
            }
            started = true;
        }
    }

    @Override
    public void stop() {
        // Tears down the connection but keeps the router and the other objects made in attach, so
        // start can connect again.
        RtcLogger.i(TAG, "stop->");
        tearDown();
    }

    /**
     * 判断当前业务是否在云配置的 PTS 业务列表中
     */
    private boolean isPtsBizEnabled() {
        CloudJsonEntity cloudJsonEntity = CloudConfigCenter.getInstance().getConfig();
        if (cloudJsonEntity == null || cloudJsonEntity.getBody() == null) return false;

        List<Integer> list = cloudJsonEntity.getBody().getPtsBizList();
        if (list == null || list.size() == 0) return false;

        int currentBizId = DataCenter3.getInstance().getLaunchInfo().getBizId();
        for (int i = 0; i < list.size(); i++) {
            if (currentBizId == list.get(i)) {
                return true;
            }
        }
        return false;
    }
}
