/*
 * Acts as the single entry point of the cloud-play SDK: it implements ILightPlay for the host app
 * and the VRtcContext video-decode and audio-data callbacks. Most setters write into the
 * DataCenter3 stores and, when GameFlow reports playing, also send a packet built by
 * ControlPacketBuilder through PlayerControl's sender. initImpl brings subsystems up in a fixed
 * order and finalDestroyInternal tears them down; both are synchronized and guarded by the idle
 * flag. Teardown schedules a delayed NetworkManager destroy that the next init cancels through a
 * generation counter. prepare and startPlay move the session forward by posting FlowEvents on
 * EventBus2.
 */
package com.draletro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.zennorio.lpmessage.LPMessageSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.AdapterManager;
import com.draletro.adapter.contract.StreamAdapter;
import com.draletro.adapter.contract.StreamProtocol;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelManager;
import com.draletro.component.manager.ComponentManager;
import com.draletro.core.api.AddressConfig;
import com.draletro.core.api.BitrateAdjustMode;
import com.draletro.core.api.EScreenMode;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.api.InnerFactory;
import com.draletro.core.api.InputEntity;
import com.draletro.core.api.ReportParams;
import com.draletro.core.capture.CameraCaptureManager;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.LocalLogUtils;
import com.draletro.core.common.log.LogCollector;
import com.draletro.core.common.log.OssLogUploader;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.log.logger.LogAdapter;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.upload.IUploadListener;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.DevMode;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.datacenter.PrepareInterceptor;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.core.datareport.appreport.AppEvent;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.netwrokreport.NetworkReportCache;
import com.draletro.core.datareport.netwrokreport.NetworkReporter;
import com.draletro.core.datareport.netwrokreport.NetworkStatReporter;
import com.draletro.core.datareport.qualityReport.QualityReporter;
import com.draletro.core.debug.DebugBridge;
import com.draletro.core.debug.DebugMode;
import com.draletro.core.dns.CommonDns;
import com.draletro.core.dns.DnsManager;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.FlowEvent;
import com.draletro.core.eventsystem.ResumeEvent;
import com.draletro.core.exception.CrashHandler;
import com.draletro.core.exception.ExceptionReporter;
import com.draletro.core.exception.ExceptionWatcher;
import com.draletro.core.gameFlow.GameFlow;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.helper.ForegroundHelper;
import com.draletro.core.helper.GameIdHelper;
import com.draletro.core.helper.LifecycleHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.core.helper.NetSpeedHelper;
import com.draletro.core.helper.OrientationHelper;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.helper.SensorHelper;
import com.draletro.core.helper.StartupHelper;
import com.draletro.core.inner.LocationManager;
import com.draletro.core.inner.RemoteTaskHandle;
import com.draletro.core.iptv.IptvManager;
import com.controller.manager.ResourceManager;
import com.draletro.core.manager.TaskManager;
import com.draletro.core.network.NetworkCallbacks;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.ResponseInfo;
import com.draletro.core.network.api.UuidGenerator;
import com.draletro.core.receiver.LightPlayToolReceiver;
import com.draletro.core.receiver.ReceiverSettings;
import com.draletro.core.record.AudioRecordHelper;
import com.draletro.core.record.Mp4Recorder;
import com.draletro.core.reflect.ReflectHelper;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.core.utils.StreamUtils;
import com.draletro.core.utils.UrlSigner;
import com.draletro.lpestimate.network.speed_adjuster.SpeedAdjuster;
import com.draletro.play.api.ActionType;
import com.draletro.play.api.AreaSpecInfo;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.ColorSpace;
import com.draletro.play.api.DevType;
import com.draletro.play.api.EDataScene;
import com.draletro.play.api.FileTransferAction;
import com.draletro.play.api.GameAction;
import com.draletro.play.api.GameType;
import com.draletro.play.api.KeyEventMapper;
import com.draletro.play.api.LPEnv;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.NetworkPriority;
import com.draletro.play.api.OnAsyncTaskCallback;
import com.draletro.play.api.OnAudioDataListener;
import com.draletro.play.api.OnAudioListener;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnChangeResolutionCallBack;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.api.OnFrameCaptureCallback;
import com.draletro.play.api.OnFrameInfoListener;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.OnGamePadDataListener;
import com.draletro.play.api.OnInputControllerListener;
import com.draletro.play.api.OnLocalMp4RecordListener;
import com.draletro.play.api.OnLocationListener;
import com.draletro.play.api.OnLogUploadListener;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayNetStatusListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.OnPlayStreamParamsListener;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnSensorListener;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnUserResouceInfoCallBack;
import com.draletro.play.api.OnVibrateDataListener;
import com.draletro.play.api.OnWebAddressCallBack;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.api.PlayStreamFitType;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.play.api.network.IDownloadLimitListener;
import com.draletro.play.areaping_socket.AreaPingSocket;
import com.draletro.play.areaping_socket.AreaPingTcpClient;
import com.draletro.play.areaping_socket.AreaPingUdpClient;
import com.draletro.play.binding.audio.AudioPlayerManager;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.play.binding.input.InputBinding;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.input.VirtualMouseManager;
import com.draletro.play.binding.monitor.MonitorController;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.binding.video.VideoRenderManager;
import com.draletro.play.compatible.CompatibleManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.manager.PlayManager;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.BundleUtil;
import com.draletro.play.utils.ClampUtil;
import com.draletro.play.utils.DeviceStateMonitor;
import com.draletro.play.utils.FrameCaptureHelper;
import com.draletro.play.utils.HttpCallback2;
import com.draletro.play.utils.InitTimer;
import com.draletro.play.utils.NetWorkRetryUtils;
import com.draletro.play.utils.NetWorkUtils;
import com.draletro.play.utils.OkHttpEventListener;
import com.draletro.play.utils.SessionTimeoutHelper;
import com.draletro.player.PlayerControl;
import com.pb.nano.Zennorio;

import io.welvilio.RtcNetworkPriority;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecMimeType;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoFrame;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the public API and both VRtcContext callbacks, so this one object can be registered
 * with VRtcContext for decoded video and audio. getInstance hands out a shared instance, and the
 * synchronized methods below all lock on it.
 */
public class SDKManager implements ILightPlay, VRtcContext.OnVideoCodecCallBack, VRtcContext.OnAudioDataCallBack {
    private static String TAG = "SDKManager";
    /**
     * Created lazily by getInstance. bindRenderTarget hands this static field, not this, to
     * ComponentManager.onApply.
     */
    private static SDKManager instance;
    /**
     * Monitor used only for the double-checked creation in getInstance. It is kept apart from the
     * instance monitor that the synchronized API methods use.
     */
    private static final Object LOCK = new Object();
    /**
     * Counts cancellations. scheduleDelayedNetworkTask captures the current value and its task
     * destroys only if the value is still the same. Any cancelPendingTask between scheduling and
     * running therefore voids the task, even when the executor cancel comes too late.
     */
    private final AtomicInteger generation = new AtomicInteger(0);
    /**
     * The delayed NetworkManager teardown queued on the main thread, or null.
     * scheduleDelayedNetworkTask sets it; the task itself or cancelPendingTask clears it.
     */
    private Runnable pendingTask;


    /**
     * Only logs. All subsystem setup happens in initImpl, so creating the object starts nothing.
     */
    public SDKManager() {
        VIULogger.d(TAG, Subscribe.class.getName());
    }

    //region CONVERT
    private static final NetworkPriority convertNetworkPriority(RtcNetworkPriority rtcNetworkPriority) {
        NetworkPriority[] priorities = NetworkPriority.values();
        for (int i = 0; i < priorities.length; i++) {
            if (priorities[i].ordinal() == rtcNetworkPriority.ordinal()) {
                return priorities[i];
            }
        }
        return NetworkPriority.Normal;

    }

    /**
     * Inverse of convertNetworkPriority with the same ordinal rule and the same Normal fallback.
     * setNetworkPriority uses it before handing the value to VRtcContext.
     */
    private static final RtcNetworkPriority toRtcNetworkPriority(NetworkPriority networkPriority) {
        RtcNetworkPriority[] priorities = RtcNetworkPriority.values();
        for (int i = 0; i < priorities.length; i++) {
            if (priorities[i].ordinal() == networkPriority.ordinal()) {
                return priorities[i];
            }
        }
        return RtcNetworkPriority.Normal;
    }

    /**
     * Finds the API codec type whose mimeType() matches the RTC mime type. It returns null when
     * none matches, and decodeInit passes that null to the app listener unchanged.
     */
    private VideoCodecType convertCodecType(VideoCodecMimeType codecType) {
        VideoCodecType[] videoCodecType = VideoCodecType.values();
        for (int i = 0; i < videoCodecType.length; i++) {
            if (videoCodecType[i].mimeType() == codecType.mimeType()) {
                return videoCodecType[i];
            }
        }
        return null;
    }

    /**
     * Maps the listener's decode status back to the RTC status by getNumber(). A null status, or a
     * number with no RTC counterpart, yields null, which decodeFrame returns to VRtcContext.
     */
    private VideoCodecStatus convertCodecStatus(VideoCodecDecodeStatus videoCodecDecodeStatus) {
        if (videoCodecDecodeStatus == null) {
            return null;
        }
        VideoCodecStatus[] videoCodecStatus = VideoCodecStatus.values();
        for (int i = 0; i < videoCodecStatus.length; i++) {
            if (videoCodecStatus[i].getNumber() == videoCodecDecodeStatus.getNumber()) {
                return videoCodecStatus[i];
            }
        }
        return null;
    }
    //endregion

    /**
     * 单例建立
     */
    public static SDKManager getInstance() {
        // The unsynchronized read skips locking once the instance exists. The second check under
        // LOCK keeps two racing first callers from each creating an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) { // double check locking
                    VIULogger.water(VIULogger.WATER, TAG, "API-> createInstance");
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 尝试通过 root 将 socket 接收缓冲区上限提升到 512KB
     */
    private static void raiseSocketBufferLimit() {
        // Target in bytes: 512 * 1024 = 524288. The current kernel value is compared against this
        // number, and it is written as this decimal text.
        final long REQUIRED = 512 * 1024L; // 512KB
        final String SYS_PATH = "/proc/sys/net/core/rmem_max";
        // 检查并读取现有值
        long current = readSocketBufferLimit();
        // A negative result means readSocketBufferLimit could not learn the current value by
        // either route, so nothing is written.
        if (current < 0) {
            return;
        }
        // A value that is already large enough, e.g. 1048576 >= 524288, is left alone, so a larger
        // existing setting is never lowered.
        if (current >= REQUIRED) {
            VIULogger.d(TAG, SYS_PATH + "=" + current + ", no update required");
            return;
        }

        Process p = null;
        StringBuilder err = new StringBuilder();
        try {
            ProcessBuilder pb;
            // The last argument carries the echo-with-redirect command line that writes REQUIRED
            // into SYS_PATH.
            pb = new ProcessBuilder("", "", "echo " + REQUIRED + " > " + SYS_PATH);
            // Merging the error stream into the output stream lets the single loop below drain
            // everything, so the child cannot stall on an unread error pipe.
            pb.redirectErrorStream(true);
            p = pb.start();
            // Output is read to its end before waitFor so the child never blocks while writing.
            // The collected lines are used only in the failure log.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (err.length() > 0) {
                        err.append('\n');
                    }
                    err.append(line);
                }
            }
            // A non-zero exit code counts as failure and skips the read-back check.
            int code = p.waitFor();
            if (code != 0) {
                VIULogger.w(TAG, "Failed to set " + SYS_PATH + ", su exitCode=" + code + ", output=" + err);
                return;
            }
            // The new value is read back through readSocketBufferLimit instead of trusting the
            // exit code. A value still below 524288 is only logged as a warning.
            long updated = readSocketBufferLimit();
            if (updated >= REQUIRED) {
                VIULogger.i(TAG, "Updated " + SYS_PATH + " from " + current + "" + updated);
            } else {
                VIULogger.w(TAG, "Failed to verify " + SYS_PATH + ">=" + REQUIRED + ", actual=" + updated);
            }
        } catch (IOException e) {
            VIULogger.w(TAG, "Failed to execute su for " + SYS_PATH + ": " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so code further up the stack can
            // still see the interruption.
            Thread.currentThread().interrupt();
            VIULogger.w(TAG, "Interrupted while setting " + SYS_PATH);
        } finally {
            // Destroying the child in finally releases it on every path, including the early
            // return and both exception branches.
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * 读取 /proc/sys/net/core/rmem_max 的当前值，带回退到通过 root 读取。
     *
     * @return 当前 socket read buffer 上限，未知返回 -1。
     */
    private static long readSocketBufferLimit() {
        // First tries a plain file read. The file holds one decimal line, such as 262144, which is
        // parsed after trimming.
        final String SYS_PATH = "/proc/sys/net/core/rmem_max";
        try (BufferedReader reader = new BufferedReader(new FileReader(SYS_PATH))) {
            String line = reader.readLine();
            // An empty file is turned into an IOException so it takes the same fallback path as an
            // unreadable file.
            if (line == null) {
                throw new IOException("empty value");
            }
            return Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            VIULogger.w(TAG, "Direct read failed for " + SYS_PATH + ", retrying with root: " + e);
        }

        Process p = null;
        StringBuilder out = new StringBuilder();
        try {
            ProcessBuilder pb;
            // The fallback launches a process whose last argument prints the file. The error
            // stream is merged, so any error text lands in out and shows up in the warning log.
            pb = new ProcessBuilder("", "", "cat " + SYS_PATH);
            pb.redirectErrorStream(true);
            p = pb.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with newlines and the whole text is trimmed before parsing,
                    // so a single trailing newline is harmless but a second output line makes
                    // Long.parseLong fail.
                    out.append(line).append('\n');
                }
            }
            int code = p.waitFor();
            // -1 is this method's result for an unknown value. raiseSocketBufferLimit stops on any
            // negative value.
            if (code != 0) {
                VIULogger.w(TAG, "Failed to read " + SYS_PATH + " with root, su exitCode=" + code + ", output=" + out);
                return -1;
            }
            return Long.parseLong(out.toString().trim());
        } catch (IOException | NumberFormatException e) {
            VIULogger.w(TAG, "Failed to read " + SYS_PATH + " with root: " + e + ", output=" + out);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VIULogger.w(TAG, "Interrupted while reading " + SYS_PATH);
            return -1;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Defers NetworkManager.destroy instead of running it inside the synchronized teardown, so an
     * init that follows soon can prevent it. The generation read here is compared again when the
     * task runs.
     */
    private void scheduleDelayedNetworkTask() {
        // Snapshot taken before the task exists. For example, if the generation is 5 here and 6 at
        // run time, an init or another cancel ran in between, and the task returns without
        // destroying.
        final int goodGen = generation.get();

        pendingTask = new Runnable() {
            @Override
            public void run() {
                // 双重校验：世代号不一致说明 init 被调用了
                if (goodGen != generation.get()) {
                    return; // 直接退出，不销毁
                }

                NetworkManager.destroy();
                // The field is cleared only after a destroy. When the generation check fails, the
                // field is left for cancelPendingTask to handle.
                pendingTask = null; // 释放引用
            }
        };

        // 在主线程延迟执行
        AppExecutors.mainThread().execute(pendingTask, 200);
    }

    /**
     * Shared body of every init overload. It is synchronized with release and finalDestroy, so
     * only one init or teardown runs at a time. Parameters that a public overload lacks arrive as
     * empty strings, zero, false or null. Steps run in dependency order: context and data stores
     * first, then logging, stream and network setup, then monitoring and reporting. InitTimer
     * brackets the whole run.
     */
    private synchronized void initImpl(Context context, String appID, String accessKey, String bizID, String sign, long timestamp, String nonce, String uuid,
                                       String appToken, String appUserId, boolean isPhone, String comboID, boolean callOnNew, String roomID,
                                       String ticket, long expireTimestamp, boolean isUseRoomID, String accessKeySecret, String sdkNo, String udid, String oaid) {
        // Cancels any delayed NetworkManager teardown left by an earlier release and bumps the
        // generation. That task therefore cannot destroy the network manager this init is about to
        // use.
        cancelPendingTask();

        // The application context is stored rather than the one passed in, so GlobalData never
        // keeps a passed Activity alive.
        GlobalData.setContext(context.getApplicationContext());
        ReceiverSettings.getInstance().loadLogFlags();
        // Start stamp for InitTimer. The matching end stamp is set just before SpeedAdjuster init
        // at the bottom of this method.
        InitTimer.getInstance().setStartTime(System.currentTimeMillis());

        // A previous session was never released. It is torn down here with isQuitServer true,
        // unless that session is retained, and with isIdleAfterInit true, which keeps VIULogger
        // running for the rest of this init.
        if (!idle) {
            Log.d(TAG, "initImpl finalDestroy");
            AppReporter.getInstance().reportMessage(AppEvent.CODE_INIT_WAITING_LASTGAME_RELEASED, "instance is running, pls call release before init");
            finalDestroyInternal(true, AppEvent.NONE, true); // 内部调用, idle在此被置为true
            // The destroy schedules the delayed network teardown, which must not reach this init.
            cancelPendingTask();
        }

        // The manager is marked busy before the remaining setup runs. From here on, release and
        // finalDestroyInternal no longer return early on the idle check.
        idle = false;

        LightPlayToolReceiver.registerToolReceiver(context.getApplicationContext());

        // Resets the background timestamp that onResume reports, so a stop from the previous
        // session does not carry into this one.
        lastStopTime = 0;

        // Drops the previous data store and creates a fresh one. Every DataCenter3 value written
        // below belongs to this session, starting with a new flow id.
        DataCenter3.releaseInstance();
        DataCenter3.getInstance().getSession().obtainFlowId();
        PlayConfig.getInstance().load(); // 加载 system config
        CrashHandler.getInstance().init(context);
        // Logging is set up only after DataCenter3 exists, because the log directory comes from
        // its network data.
        VIULogger.init(DataCenter3.getInstance().getNetwork().logDir);

        // Runs synchronously on the calling thread and may start child processes and wait for
        // them. Init therefore takes longer on devices whose buffer limit is below the target.
        raiseSocketBufferLimit();

        StartupHelper.getInstance().prepare();
        DebugMode.init();
        // Stream protocol state is cleared before the control data is filled in.
        StreamProtocol.reset();
        // Stores the credentials and device identifiers. PlayConfig and CompatibleManager read
        // bizId and appId back from this store a few steps later.
        DataCenter3.getInstance().getControl().init(context, appID, accessKey, bizID, sign, timestamp, nonce, uuid, appToken, isPhone, accessKeySecret, udid, oaid);

        DataCenter3.getInstance().getControl().setRoomParams(roomID, ticket, expireTimestamp, callOnNew, isUseRoomID);
        // Sensor setup is skipped under one business check from PlayConfig. finalDestroyInternal
        // skips sensor unregistration under the same check.
        if (!PlayConfig.getInstance().isMigu()) {
            SensorHelper.getInstance().init(context);
        }

        DataCenter3.getInstance().getControl().setAppUserId(appUserId);

        DataCenter3.getInstance().getSession().setSdkFlowId(sdkNo);

        DataCenter3.getInstance().getNetwork().init(context);
        // An empty or null combo id falls back to InnerFactory's default. The same value is then
        // used for both the normal and the p2p lite version.
        if (TextUtils.isEmpty(comboID)) {
            comboID = InnerFactory.getLiteVersion(); // 设置默认套餐
        }
        DataCenter3.getInstance().getNetwork().setLiteVersion(comboID);

        DataCenter3.getInstance().getNetwork().setP2pLiteVersion(comboID);

        DataCenter3.getInstance().getStreamData().initDefaults();

        DataCenter3.getInstance().getSettings().initTime = System.currentTimeMillis();
        DnsManager.getInstance(context).init();

        InputBinding.getInstance().init(context);
        PlayConfig.getInstance().setBizId(DataCenter3.getInstance().getControl().bizId);
        PlayConfig.getInstance().setAppId(DataCenter3.getInstance().getControl().appId);
        AppReportManager.getInstance().start();

        AdapterManager.init();
        //初始化NetWorkReporter
        NetworkReporter.init();
        NetworkStatReporter.init();
        CompatibleManager.getInstance().setBizId(DataCenter3.getInstance().getControl().bizId);
        ForegroundHelper.getInstance().init(DataCenter3.getInstance().getControl().appContext);
        // NetworkManager is set up after the pending teardown was cancelled at the top, so the
        // delayed destroy from the last release cannot undo this init.
        NetworkManager.getInstance().init();

        // Empty hook point between network setup and lifecycle tracking. onReleaseDone is its
        // counterpart in teardown.
        onInitDone();

        LifecycleHelper.start();

        LogCollector.start();

        OrientationHelper.startListening();
        // Credentials go through masked(). The log shows three asterisks for a set access key,
        // secret, app token and sign, and empty text when one is unset. Ids, timestamp and nonce
        // are logged in clear.
        VIULogger.water(VIULogger.WATER, TAG, "API-> init " + String.format("sdk init: appID:%s,accessKey:%s,aks:%s,bizId:%s,uuid:%s,appToken:%s,isPhone:%b,sign:%s,timestamp:%d,nonce:%s",
                appID, masked(accessKey), masked(accessKeySecret), bizID, uuid, masked(appToken), isPhone, masked(sign), timestamp, nonce) + ",mac:" + DataCenter3.getInstance().getNetwork().mac +
                ",localIP:" + DataCenter3.getInstance().getNetwork().localIp + ",version:" + DataCenter3.getInstance().getNetwork().getFullVersion() + ",ClientSupportHevc:" + DataCenter3.getInstance().getNetwork().hevcSupported);

        CloudConfigCenter.getInstance().init(context);
        MonitorManager.getInstance().init(context);
        QualityReporter.getInstance().start();
        NetSpeedHelper.getInstance().start();
        DeviceStateMonitor.getInstance().start();
        FrameCaptureHelper.getInstance().start();
        SessionTimeoutHelper.getInstance().init();
        LPViewManager.getInstance().init(context);
        LocationManager.getInstance().init(context);
        CameraCaptureManager.getInstance().init(context);
        IptvManager.getInstance().init();
        ReceiverSettings.getInstance().loadSettings();
        ExceptionWatcher.getInstance().start(GlobalData.getContext());
        // GameFlow is initialised only after the subsystems above. prepare refuses to run until
        // GameFlow has reached its init state.
        GameFlow.getInstance().init();
        // CODE_INIT_START is reported only once GameFlow exists and every subsystem above has been
        // started.
        AppReporter.getInstance().report(AppEvent.CODE_INIT_START);
        TaskManager.getInstance().start();
        // End stamp for InitTimer. It is taken before SpeedAdjuster init, so that last step falls
        // outside the measured span.
        InitTimer.getInstance().setEndTime(System.currentTimeMillis());
        SpeedAdjuster.getInstance().init();
    }

    /**
     * True while no session is set up. It starts true; initImpl sets it false and
     * finalDestroyInternal sets it back near its end. Every read and write happens inside a
     * synchronized method.
     */
    boolean idle = true;

    /**
     * Tears down what initImpl started and returns at once when already idle, so a second call
     * does nothing. isQuitServer requests the server-side area release and stream stop.
     * isIdleAfterInit is true only when initImpl calls this, and it keeps the logger running.
     */
    private synchronized void finalDestroyInternal(boolean isQuitServer, AppEvent reportCode, boolean isIdleAfterInit) {
        if (idle) {
            return;
        }
        // A retained session, or a session kept by SessionTimeoutHelper, overrides the caller. No
        // release request or stop-stream message is sent, so the server side keeps the session.
        if (DataCenter3.getInstance().getControl().isRetainSession() || SessionTimeoutHelper.getInstance().isSessionKept()) {
            isQuitServer = false;
        }
        VIULogger.water(VIULogger.WATER, TAG, "API-> finalDestroy,  quitServer: " + isQuitServer);
        OrientationHelper.stopListening();

        QualityReporter.getInstance().stop();
        QualityReporter.getInstance().clear();

        VideoRenderManager.getInstance().release();
        AudioRecordHelper.getInstance().stopRecord();

        // The area release request goes out before the player services, data channel and message
        // connection are closed below.
        if (isQuitServer) {
            requestReleaseArea();
        }
        ControlPacketBuilder.reset();
        PlayerControl.getInstance().stopServices();
        DataChannelManager.getInstance().close();
        LPMessageSDK.getInstance(DataCenter3.getInstance().getControl().appContext, "").lpDisconnect();
        if (!PlayConfig.getInstance().isMigu()) {
            SensorHelper.getInstance().unregisterAllSensors();
        }
        //先上报再清空数据
        AppReporter.getInstance().flush();

        // Reports a failed launch when the player never launched and the reason code is an error
        // code. This check reads the launched flag before player data is reset further down.
        if (!DataCenter3.getInstance().getPlayer().launched && reportCode.isInError()) {
            AppReporter.getInstance().report(AppEvent.CODE_APP_LAUNCH_FAILED);
        }

        LPViewManager.getInstance().restoreSurface();
        // Player data is reset only after the launch check above, which reads its launched flag.
        DataCenter3.getInstance().getPlayer().reset();
        TimeoutManager.getInstance().cancelAll();
        ForegroundHelper.getInstance().stop();

        CloudConfigCenter.getInstance().release();

        StreamUtils.reset();

        PlayerControl.getInstance().stopEncoders();
        PlayManager.getInstance().release();

        // The stop-stream message is sent only when quitting and not in debug mode. It goes out
        // before NetworkManager disconnects on the next line.
        if (!DebugMode.isEnabled() && isQuitServer) {
            stopDirectStream();
        }
        NetworkManager.getInstance().disconnect();
        ControlStreamer.getInstance().stop();
        RotationManager.getInstance().stop();
        PlayerControl.getInstance().stopRendering();
        InputControllerManager.getInstance().release();
        AppReporter.getInstance().clear();
        onReleaseDone();
        LifecycleHelper.stop();
        LightPlayToolReceiver.unregisterToolReceiver();
        NetworkStatReporter.release();
        NetworkReportCache.clear();
        ResourceManager.clear();
        PlayerControl.releaseInstance();
        // NetworkManager is only disconnected here, and its destroy is deferred. An initImpl that
        // starts before the task runs cancels it.
        scheduleDelayedNetworkTask();
        ForegroundHelper.releaseInstance();
        NetworkReporter.release();
        EventBus2.release();
        GameFlow.releaseInstance();
        NetSpeedHelper.getInstance().stop();
        NetSpeedHelper.releaseInstance();
        AreaPingTcpClient.getInstance().stop();
        AreaPingUdpClient.getInstance().stop();
        AreaPingSocket.getInstance().stop();
        DeviceStateMonitor.getInstance().stop();
        VRtcContext.clear();
        Mp4Recorder.getInstance().release();
        FrameCaptureHelper.getInstance().stop();
        SessionTimeoutHelper.getInstance().release();
        FloatInputManager.getInstance().release();
        LocationManager.getInstance().release();
        // The listener helper is captured before its singleton is released, so reportReleased at
        // the end still receives the listeners registered for this session.
        APPListenerHelper listenerHelper = APPListenerHelper.getInstance();
        APPListenerHelper.releaseInstance();
        MonitorController.release();
        CrashHandler.getInstance().release();
        ExceptionReporter.getInstance().release();
        CameraCaptureManager.getInstance().release();
        DnsManager.getInstance(GlobalData.getContext()).release();
        ExceptionWatcher.getInstance().stop();
        // 整个游戏生命周期内都没调用prepare时不上报CODE_APP_LAUNCH_FAILED
        if (reportCode != null && !GameFlow.getInstance().hasReached(GameFlowState.directScanCode) &&
                !DataCenter3.getInstance().getPlayer().launched && reportCode.isInError()) {

            AppReporter.getInstance().report(AppEvent.CODE_APP_LAUNCH_FAILED);
        }
        ComponentManager.getInstance().release();
        ReflectHelper.getInstance().clear();
        LightPermissionManager.release();
        TaskManager.getInstance().stop();
        SpeedAdjuster.getInstance().release();

        // idle is already true when the released report goes out, so an init started from that
        // report finds no running session to tear down.
        idle = true;

        AppReporter.getInstance().reportReleased(listenerHelper, reportCode);

        // When initImpl calls this, the logger stays up, because that init keeps logging right
        // after this returns.
        if (!isIdleAfterInit) {
            VIULogger.release();
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> finalDestroy done");
    }

    /** A credential as the water log shows it: "***" when set, so the log never holds its value. */
    private static String masked(String credential) {
        return TextUtils.isEmpty(credential) ? "" : "***";
    }

    /**
     * Always bumps the generation, even with nothing queued. A task that the main thread has
     * already dequeued then also sees a changed value and skips its destroy.
     */
    private void cancelPendingTask() {
        if (pendingTask != null) {
            AppExecutors.mainThread().cancel(pendingTask);
            pendingTask = null;
        }
        generation.incrementAndGet();
    }

    /**
     * Builds a stop-stream message for the current ugid and sends it with command type 9 and a
     * null response callback, so the outcome is not observed here.
     */
    private void stopDirectStream() {
        String uuid = UuidGenerator.generate();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildStopStream(uuid, DataCenter3.getInstance().getSession().getUgid());
        NetworkManager.getInstance().send(uuid, 9, MessageNano.toByteArray(cgMessage), null);
    }

    /**
     * Releases the session on the server in two parts. First it closes the h2 socket if the flow
     * got that far, then it posts a JSON release request if the area was prepared. The HTTP call
     * is asynchronous, and its outcome only produces reports; no SDK state changes.
     */
    void requestReleaseArea() {
        if (GameFlow.getInstance().hasReached(GameFlowState.startGsmAndLs) && PlayerControl.isSocketConnected()) {
            PlayerControl.getInstance().closeSocket();  // 关闭h2 socket
        }
        if (GameFlow.getInstance().hasReached(GameFlowState.prepareArea)) {
            // Without a cloud config, no release is posted. The socket close above has still
            // happened by then.
            if (CloudConfigCenter.getInstance().getConfig() == null) {
                return;
            }

            // Step.1
            JSONObject json = new JSONObject();
            // A JSONException is only printed. A failed put leaves that field out, and the request
            // is still sent.
            try {
                json.put("uuid", DataCenter3.getInstance().getControl().userUuid);
                json.put("ugid", DataCenter3.getInstance().getSession().getUgid());
                json.put("utoken", DataCenter3.getInstance().getControl().userToken);
                json.put("flow_id", DataCenter3.getInstance().getSession().obtainFlowId());
                json.put("dev_id", DataCenter3.getInstance().getControl().getDeviceId());
                json.put("session_id", DataCenter3.getInstance().getControl().sessionId);
                json.put("type", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Step.2
            String url = PlayConfig.getInstance().getReleaseUrl();
            // With signing on, the signature is computed over the sign headers, the JSON body, the
            // access key secret and the sign version. The result becomes the whole query string:
            // the release URL, a question mark, then the sign text.
            if (PlayConfig.getInstance().isSignEnabled()) {
                // Step.2.1  获取签名头
                Map headerMap = PlayConfig.getInstance().getSignHeaders();

                // Step.2.2 计算签名-sign
                try {
                    String accessKeySecret = PlayConfig.getInstance().getAccessKeySecret();
                    String sign = UrlSigner.sign(headerMap, json.toString(), accessKeySecret, PlayConfig.getInstance().getSignVersion());
                    url = url + "?" + sign;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            VIULogger.water(VIULogger.SERVER, TAG, "releaseUrl: " + url + "json:" + json);

            // Builds a retrying HTTP client on NetWorkRetryUtils' shared executor with CommonDns
            // resolution, then posts the JSON body.
            new NetWorkRetryUtils.Builder().setExecutor(NetWorkRetryUtils.executor).setDns(new CommonDns()).build()
                    .postAsync(url, json.toString(), new HttpCallback2() {

                        @Override
                        public void onSuccess(String response, long time) {
                            Gson gson = new Gson();
                            try {
                                AreaAccessInfo areaAccessInfo = gson.fromJson(response, new TypeToken<AreaAccessInfo>() {
                                }.getType());
                                // A parsed reply with a non-zero ret code is reported as the event
                                // AppEvent.getEnum maps that code to, with the raw response
                                // attached. A null reply or a missing ret is reported as success
                                // together with the request time.
                                if (areaAccessInfo != null && areaAccessInfo.getRet() != null &&
                                        areaAccessInfo.getRet().getCode() != 0) {

                                    AppReporter.getInstance().reportMessage(AppEvent.getEnum(areaAccessInfo.getRet().getCode(), 0, false, ""), response);
                                } else {

                                    AppReporter.getInstance().reportDetail(AppEvent.CODE_RELEASE_AREA_SUCCESS, response, 0, 0, "", time);
                                }

                            } catch (Exception e) {
                                // Gson parse errors land here and are reported as a release
                                // failure carrying the exception message and the raw response.
                                AppReporter.getInstance().reportMessage(AppEvent.CODE_RELEASE_AREA_FAIL, e.getMessage() + "," + response);
                            }
                        }

                        @Override
                        public void onFailure(int retCode, String msg) {
                            // Reports the failure code and message. Nothing in the SDK changes
                            // state on this path.
                            AppReporter.getInstance().reportMessage(AppEvent.CODE_RELEASE_AREA_FAIL, "" + retCode + ",Msg:" + msg);
                        }

                        @Override
                        public OkHttpEventListener getEventListener() {
                            return null;
                        }
                    });
        }
    }

    @Override
    public void setRenderTarget(LightPlayView lightPlayView, Activity activity) {
        bindRenderTarget(lightPlayView, activity);
    }

    /**
     * Binds the view first. It then resets ComponentManager and rebinds it to this activity before
     * onApply, so components tied to an earlier activity are not reused.
     */
    public void bindRenderTarget(LightPlayView lightPlayView, Activity activity) {
        LPViewManager.getInstance().bindView(lightPlayView, activity);

        ComponentManager.getInstance().reset();
        ComponentManager.getInstance().with(activity);
        ComponentManager.getInstance().onApply(instance);
    }

    @Override
    public void startScreenshot(OnScreenshotCallBack onScreenshotCallBack) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startScreenshot");
        // Only registers the callback with PlayerControl. No capture is requested by this call.
        PlayerControl.getInstance().setScreenshotCallBack(onScreenshotCallBack);
    }

    /**
     * The only way prepare starts preparation. This method does no network work itself; whichever
     * EventBus2 subscriber handles PREPARE does.
     */
    void notifyPrepare() {
        EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.PREPARE));
    }

    @Override
    public synchronized void prepare(final String gameId) {

        // Debug mode skips the server. It stores the raw game id for startPlay, clears the app
        // token, installs one pad entry with vpad id 1 and dpad id 0, and reports prepared at
        // once.
        if (DebugMode.isEnabled()) {
            DebugMode.gameId = gameId;
            setAppToken("");
            Zennorio.PadInfo padInfo = new Zennorio.PadInfo();
            padInfo.vpadId = 1L;
            padInfo.dpadId = 0L;
            List<Zennorio.PadInfo> padInfos = new ArrayList<>();
            padInfos.add(padInfo);
            DataCenter3.getInstance().getSession().setPadInfoList(padInfos);
            APPListenerHelper.getInstance().dispatchOnPlayPreparedListener();
            return;
        }

        // Refuses to prepare before init has moved GameFlow to its init state. Despite the wording
        // of the log, the call stops here.
        if (!GameFlow.getInstance().hasReached(GameFlowState.init)) {
            VIULogger.water(VIULogger.ERROR, TAG, "API-> prepare fail, sdk not initialized, you can also continue but some mistake would occor,status:" + GameFlow.getInstance().getState());
            AppReporter.getInstance().reportMessage(AppEvent.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!!");
            return;
        }
        // Also refuses while the previous session is still releasing.
        if (GameFlow.getInstance().isState(GameFlowState.releasing)) {
            AppReporter.getInstance().reportMessage(AppEvent.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!! and last game is releasing!!");
            return;
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> prepare," + "gameID:" + gameId);
        int game = GameIdHelper.parseGameId(gameId);

        // parseGameId gives a negative value for an id it cannot use, and that is reported as an
        // invalid game id.
        if (game < 0) {
            AppReporter.getInstance().report(AppEvent.CODE_REQ_GAME_ID_INVAID);
            return;
        }
        // A negative area type in the session blocks preparation. setAreaType is where the host
        // stores it.
        if (DataCenter3.getInstance().getSession().areaType < 0) {
            AppReporter.getInstance().report(AppEvent.CODE_PARAMS_AREATYPE_INVALID);
            return;
        }

        // When the prepare config is not valid, nothing is stored, posted or reported, so the call
        // ends silently.
        if (GameIdHelper.isValid(DataCenter3.getInstance().getControl().prepareConfig)) {
            DataCenter3.getInstance().getSession().setGameId(game);

            notifyPrepare();
        }
    }

    @Override
    public synchronized void prepare(String gameId, String beParam) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> prepare," + String.format("gameId:%s,externalParam:%s", gameId, beParam));
        DataCenter3.getInstance().getControl().setBeLaunchExternalParams(beParam);
        prepare(gameId);

    }

    @Override
    public synchronized void prepareForParams(String gameId, String bEParams, String lsParams) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> prepare," + String.format("gameId:%s,bEParams:%s,lsParams:%s", gameId, bEParams, lsParams));

        if (!TextUtils.isEmpty(bEParams)) {
            DataCenter3.getInstance().getControl().setBeLaunchExternalParams(bEParams);
        }
        if (!TextUtils.isEmpty(lsParams)) {
            DataCenter3.getInstance().getControl().setLsLaunchExternalParams(lsParams);
        }
        prepare(gameId);
    }

    @Override
    public void prepareForParams(String gameId, byte[] beParams, byte[] lsParams) {
        String bEParams = null;

        if (beParams != null && beParams.length > 0) {
            bEParams = new String(beParams);
        }

        String lsParamStr = null;
        if (lsParams != null && lsParams.length > 0) {
            lsParamStr = new String(lsParams);
        }

        prepareForParams(gameId, bEParams, lsParamStr);
    }

    @Override
    public void prepareForParams(String gameId, Bundle extraParams) {
        // The interceptor can satisfy the call locally. In that case prepared listeners are
        // notified right away and no server preparation happens.
        if (PrepareInterceptor.intercept(extraParams)) {
            APPListenerHelper.getInstance().dispatchOnPlayPreparedListener();
            return;
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> prepareForParams, extraParams=" + BundleUtil.toPrintBundle(extraParams));

        // A null bundle skips all extraction, and prepare runs with whatever parameters are
        // already stored.
        if (extraParams != null) {
            String lsParams = BundleUtil.param2Text(extraParams.get("be_param"));
            // be_param is stored whenever it converts to non-null text, empty text included.
            // ls_param below needs non-empty text.
            if (lsParams != null) {
                DataCenter3.getInstance().getControl().setBeLaunchExternalParams(lsParams);
            }

            lsParams = BundleUtil.param2Text(extraParams.get("ls_param"));
            if (!TextUtils.isEmpty(lsParams)) {
                DataCenter3.getInstance().getControl().setLsLaunchExternalParams(lsParams);
            }

            String kickUserId = extraParams.getString("kick_user_id");
            if (kickUserId != null) {
                // A kick user id that is not an integer is ignored silently, and the earlier
                // kicked uuid stays.
                try {
                    DataCenter3.getInstance().getControl().setKickedUuid(Integer.parseInt(kickUserId));
                } catch (Exception e) {
                }
            }

            // getString with a default returns the empty default when the key is missing, so the
            // null check always passes. Dev identity is therefore overwritten for every non-null
            // bundle.
            String extValue = extraParams.getString("dev_identity", "");
            if (extValue != null) {
                DataCenter3.getInstance().getNetwork().setDevIdentity(extValue);
            }

            // queue_level and rset_id are written only when their key is present, so an absent key
            // keeps the earlier value instead of resetting it to 0.
            if (extraParams.containsKey("queue_level")) {
                DataCenter3.getInstance().getControl().setQueueLevel(extraParams.getInt("queue_level", 0));
            }

            if (extraParams.containsKey("rset_id")) {
                DataCenter3.getInstance().getControl().setRSetId(extraParams.getInt("rset_id", 0));
            }
        }

        prepare(gameId);
    }

    @Override
    public void enableAutoRequestPermission(boolean enable) {
        DataCenter3.getInstance().getControl().setAutoRequestPermission(enable);
    }

    @Override
    public void setOnPermissionCallback(OnPermissionListener onPermissionListener) {
        APPListenerHelper.getInstance().addOnPermissionListener(onPermissionListener);
    }

    @Override
    public void enableSdkActivityRotate(boolean enable) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> enableSdkActivityRotate: " + enable);
        DataCenter3.getInstance().getControl().setSdkActivityRotate(enable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LightPermissionManager.findRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ComponentManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void initAuth(Context context, String appID, String accessKey, String bizID, String sign, long timestamp, String nonce,
                         String uuid, String appToken, boolean isPhone) {
        GlobalData.sessionCount = 1;

        initImpl(context, appID, accessKey, bizID, sign, timestamp, nonce, uuid, appToken, null, isPhone, "", false, "", "", 0, false, "", "", "", "");
    }

    @Override
    public void init(Context context, String appID, String accessKey, String bizID, String accessKeySecret, String uuid, String appToken, boolean isPhone) {
        GlobalData.sessionCount = 1;
        initImpl(context, appID, accessKey, bizID, "", 0, "", uuid, appToken, null, isPhone, "", false, "", "", 0, false, accessKeySecret, "", "", "");
    }

    @Override
    public void init(Context context, String appID, String accessKey, String bizID, String accessKeySecret, String appUserId, boolean isPhone) {
        GlobalData.sessionCount = 2;
        initImpl(context, appID, accessKey, bizID, "", 0, "", null, "", appUserId, isPhone, "", false, "", "", 0, false, accessKeySecret, "", "", "");
    }

    @Override
    public void initSDK(Context context, String appUserId, String accessKey, String accessKeySecret) {
        GlobalData.sessionCount = 2;
        initImpl(context, "", accessKey, "", "", 0, "", null, "", appUserId, true, "", true, "", "", 0, false, accessKeySecret, "", "", "");
    }

    @Override
    public void initSDK(Context context, Bundle bundle) {
        Bundle params;
        if (bundle == null) {
            params = new Bundle();
        } else {
            params = bundle;
        }

        GlobalData.sessionCount = TextUtils.isEmpty(params.getString("token")) ? 2 : 1;
        VIULogger.water(VIULogger.WATER, TAG, "API-> initSDK, params=" + BundleUtil.toPrintBundle(params));

        initImpl(context, params.getString("appId", ""), params.getString("accessKey", ""), params.getString("", ""), params.getString("sign", "")
                , params.getLong("timestamp", 0), params.getString("nonce", ""), params.getString("uuid", "")
                , params.getString("token", ""), params.getString("appUserId", ""), params.getBoolean("isPhone", true), params.getString("", ""), params.getBoolean("callOnNew", false),
                "", "", 0, false, params.getString("accessKeySecret", ""), params.getString("sdkFlowId", ""), params.getString("udid", ""), params.getString("oaid", ""));
    }

    @Override
    public void initSDKWithTicket(Context context, String appUserID, String accessKey, String roomID, String ticket, long expireTimestamp) {
        GlobalData.sessionCount = 2;
        initImpl(context, "", accessKey, "", "", 0, "", null, "", appUserID, true, "", true, roomID, ticket,
                expireTimestamp, true, "", "", "", "");
    }

    @Override
    public void setCutoutSize(int cutoutWidth, int cutoutHeight) {
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        streamData.setCutoutHeight(cutoutHeight);
    }

    @Override
    public synchronized void setFullScreenMode(boolean isFullScreen) {
        setScreenMode(isFullScreen ? EScreenMode.FULL : EScreenMode.FIX);
    }

    @Override
    public synchronized void setScreenMode(EScreenMode screenMode) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setFullScreenMode:" + (screenMode == EScreenMode.FULL));
        DataCenter3.getInstance().getStreamData().setScreenMode(screenMode);

        if (GameFlow.getInstance().isPlaying()) {
            LPViewManager.getInstance().refreshLayout();
        }
    }

    @Override
    public void setStreamFitType(PlayStreamFitType aspectRatioType) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setStreamFitType" + aspectRatioType.name());
        DataCenter3.getInstance().getControl().setStreamFitType(aspectRatioType);
        RotationManager.getInstance().alignFitOrientation();
        RotationManager.getInstance().refreshVideoRotation();
    }

    @Override
    public int getEngineServerBasePort() {
        return DataCenter3.getInstance().getSession().getEngineServerBasePort();
    }

    @Override
    public String getEngineServerIp() {
        return DataCenter3.getInstance().getSession().getEngineServerIp();
    }

    private void applyGameId(int gameId) {
        // Fills the session from a numeric game id. For example, 1234 gives the game path
        // 1234\1234, and 1234 as both game id and ugame id. Autoplay is turned off and the H.265
        // choice is copied from the control's preference.
        String gameIdStr = "" + gameId;
        String gamePath = gameIdStr + '\\' + gameIdStr + "";
        DataCenter3.getInstance().getSession().setGamePath(gamePath);
        DataCenter3.getInstance().getSession().setGameId(gameId);
        DataCenter3.getInstance().getSession().setUid(DataCenter3.getInstance().getControl().uuid);
        DataCenter3.getInstance().getSession().setUGameId(gameId);
        DataCenter3.getInstance().getControl().setUserToken(DataCenter3.getInstance().getControl().userToken);
        DataCenter3.getInstance().getPlayer().setAutoPlay(false);
        DataCenter3.getInstance().getSession().setUseH265(DataCenter3.getInstance().getControl().preferH265);
    }

    /**
     * Skips prepare entirely: it writes the game id straight into the session, then follows the
     * normal startPlay path with the given view.
     */
    public synchronized void startPlayWithGameId(String gameName, int gameId, LightPlayView lightPlayView, Activity activity) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startPlay " + String.format("", gameName, Integer.valueOf(gameId)));
        applyGameId(gameId);
        startPlay(lightPlayView, activity);
    }

    @Override
    public void startPlay() {
        startPlay(null, null);
        VRtcContext.setVideoDecodeListener(this);
    }

    @Override
    public synchronized void startPlay(LightPlayView lightPlayView, Activity activity) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startPlay");

        // In debug mode, the id that prepare saved is applied here. A non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        if (DebugMode.isEnabled()) {
            applyGameId(Integer.parseInt(DebugMode.gameId));
        }

        if (lightPlayView != null && activity != null) {
            bindRenderTarget(lightPlayView, activity);
        }
        ResourceManager.initContext(DataCenter3.getInstance().getControl().appContext, activity);

        EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.STARTPLAY));
    }

    @Override
    public void startRender(LightPlayView renderView, Activity activity) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startRenderView");
        bindRenderTarget(renderView, activity);
        LPViewManager.getInstance().startRender();
        LPViewManager.getInstance().setRenderEnabled(true);
        DataCenter3.getInstance().getControl().updateOrientation(activity);
        // 更新横竖屏
        if (RotationManager.getInstance().alignFitOrientation()) {
            // The rotation is refreshed only when alignFitOrientation returns true.
            RotationManager.getInstance().refreshVideoRotation();
        }
    }

    @Override
    public synchronized void resumeStream() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> resumeStream");
        PlayerControl.getInstance().resumeRender();
    }

    @Override
    public synchronized void pauseStream() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> pauseStream");
        // The pause is reported only when PlayerControl returns true from pauseStream.
        if (PlayerControl.getInstance().pauseStream()) {
            AppReporter.getInstance().report(AppEvent.CODE_INTERFACE_PAUSESTREAM);
        }
    }

    @Override
    public synchronized void recoverStream() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> recoverStream");
        PlayerControl.getInstance().resumeRender();
        AppReporter.getInstance().report(AppEvent.CODE_INTERFACE_RECOVERSTREAM);
    }

    @Override
    public void release() {
        release(true);
    }

    @Override
    public synchronized void release(boolean isQuitServer) {
        if (idle) {
            VIULogger.water(VIULogger.ERROR, TAG, "API-> release fail, instance already idle");
            return;
        }
        if (isNoneState() || isReleasing()) {
            VIULogger.water(VIULogger.ERROR, TAG, "API-> release fail,state:" + GameFlow.getInstance().getState());
            return;
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> release," + "state:" + GameFlow.getInstance().getState());
        AppReporter.getInstance().report(AppEvent.CODE_APP_RELEASE);

        // A session that never reached directScanCode and never launched is also reported as
        // abandoned.
        if (!GameFlow.getInstance().hasReached(GameFlowState.directScanCode) &&
                !DataCenter3.getInstance().getPlayer().launched) {
            AppReporter.getInstance().report(AppEvent.CODE_APP_LAUNCH_ABANDON);
        }
        finalDestroy(isQuitServer, AppEvent.NONE);
    }

    /**
     * @param reportCode 表征结束此次游戏播放的原因
     */
    public synchronized void finalDestroy(boolean isQuitServer, AppEvent reportCode) {
        // Passes isIdleAfterInit false, so the logger is always released at the end. Unlike
        // release, this has no GameFlow state check, only the idle check inside.
        finalDestroyInternal(isQuitServer, reportCode, false);
    }

    @Override
    public void onConfigurationChanged(OnChangeResolutionCallBack onChangeResolutionCallBack) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> onConfigurationChanged");
        // Re-reads the orientation from the bound activity when there is one, then refreshes the
        // video rotation in every case.
        Activity deviceRef = LPViewManager.getInstance().getActivity();
        if (deviceRef != null) {
            DataCenter3.getInstance().getControl().updateOrientation(deviceRef);
        }

        RotationManager.getInstance().refreshVideoRotation();
    }

    @Override
    public void setOnStreamParamsListener(OnPlayStreamParamsListener onPlayStreamParamsListener) {
        APPListenerHelper.getInstance().addOnPlayStreamParamsListener(onPlayStreamParamsListener);
    }

    @Override
    public void setOnStreamDataListener(OnPlayStreamDataListener onPlayStreamDataListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnStreamDataListener");
        APPListenerHelper.getInstance().setOnStreamDataListener(onPlayStreamDataListener);
    }

    @Override
    public void setOnStreamDataListener(OnPlayStreamDataListener onPlayStreamDataListener, EDataScene dataScene) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnStreamDataListenerEDataScene: " + dataScene);
        // With DATA_SCENE_BEFORE_DECODE, the SDK's own decoding is switched off first. This
        // manager then registers as VRtcContext's video decode listener and forwards to the app
        // listener through the callbacks further down.
        if (dataScene == EDataScene.DATA_SCENE_BEFORE_DECODE) {

            disableDecodeFlow();
        }

        DataCenter3.getInstance().getStreamData().setVideoScene(dataScene);

        VRtcContext.setVideoDecodeListener(this);

        APPListenerHelper.getInstance().setOnStreamDataListener(onPlayStreamDataListener);
    }

    @Override
    public void setOnAudioDataListener(OnAudioDataListener onPlayAudioDataListener, EDataScene dataScene) {
        // Stores the audio scene, sets the app listener and registers this manager as
        // VRtcContext's audio callback. That callback feeds onAudioDecodeInit and
        // onDecodedAudioData below.
        DataCenter3.getInstance().getStreamData().setAudioScene(dataScene);

        APPListenerHelper.getInstance().setOnAudioDataListener(onPlayAudioDataListener);
        VRtcContext.setAudioDataListener(this);
    }

    @Override
    public void setOnFrameInfoListener(OnFrameInfoListener onFrameInfoListener) {
        APPListenerHelper.getInstance().addOnOnFrameInfoListener(onFrameInfoListener);
    }

    @Override
    public void setOnCatonListener(OnCatonListener onCatonListener) {
        APPListenerHelper.getInstance().addOnOnCatonListener(onCatonListener);
    }

    @Override
    public void setOnVibrateDataListener(OnVibrateDataListener onVibrateDataListener) {
        APPListenerHelper.getInstance().addOnVibrateListener(onVibrateDataListener);
    }

    @Override
    public void setOnCloudTaskListener(OnCloudTaskListener onCloudTaskListener) {
        APPListenerHelper.getInstance().addOnCloudTaskListener(onCloudTaskListener);
    }

    @Override
    public void setOnFrameRenderedListener(OnFrameRenderedListener onFrameRenderedListener) {
        APPListenerHelper.getInstance().addOnFrameRenderedListener(onFrameRenderedListener);

    }

    @Override
    public void setOnForceQuitListener(OnForceQuitListener onForceQuitListener) {
        // The force-quit listener goes to DebugBridge, not to APPListenerHelper like the other
        // listeners.
        DebugBridge.setForceQuitListener(onForceQuitListener);
    }

    @Override
    public synchronized void setOnStatusListener(OnPlayStatusListener onPlayStatusListener) {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> setOnStatusListener");
        APPListenerHelper.getInstance().addOnPlayStatusListener(onPlayStatusListener);
    }

    @Override
    public void setOnStatusExListener(OnPlayStatusExListener exListener) {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> setOnStatusExListener");
        APPListenerHelper.getInstance().addOnPlayStatusExListener(exListener);
    }

    @Override
    public synchronized void setOnErrorListener(OnPlayErrorListener onPlayErrorListener) {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> setOnErrorListener");
        APPListenerHelper.getInstance().addOnPlayErrorListener(onPlayErrorListener);

    }

    @Override
    public synchronized void setOnNetStatusListener(OnPlayNetStatusListener onPlayNetStatusListener) {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> setOnNetStatusListener");
        APPListenerHelper.getInstance().addOnPlayNetStatusListener(onPlayNetStatusListener);

    }


    @Override
    public synchronized void setOnPreparedListener(OnPlayPreparedListener onPlayPreparedListener) {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> setOnPreparedListener");
        APPListenerHelper.getInstance().addOnPlayPreparedListener(onPlayPreparedListener);
    }

    @Override
    public synchronized void setOnReleasedListener(OnPlayReleasedListener onPlayReleasedListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnReleasedListener");
        APPListenerHelper.getInstance().addOnPlayReleasedListener(onPlayReleasedListener);
    }

    @Override
    public void setOnGamePadDataBackListener(OnGamePadDataListener onGamePadDataBackListener) {
        APPListenerHelper.getInstance().addOnGamePadDataListener(onGamePadDataBackListener);
    }

    @Override
    public void setOnStatsReportListener(OnStatsReportListener listener) {
        APPListenerHelper.getInstance().addOnStatsReportListener(listener);
    }

    @Override
    public void setGameDataListener(OnGameDataListener listener) {
        APPListenerHelper.getInstance().addOnGameDataListener(listener);
    }

    @Override
    public void setFileTransferAction(FileTransferAction action) {
        APPListenerHelper.getInstance().setFileTransferAction(action);
    }

    @Override
    public synchronized void setActiveState() {
        VIULogger.water(VIULogger.WATER, TAG, 0, "API-> setActiveState");
        // Sends command (-1, 0) and then (1, 0) on the control sender, with no GameFlow check,
        // then sets the session's active timeout to Integer.MAX_VALUE.
        PlayerControl.getInstance().getSender().sendCommand((short) -1, (short) 0);
        PlayerControl.getInstance().getSender().sendCommand((short) 1, (short) 0);
        DataCenter3.getInstance().getSession().setActiveTimeout(Integer.MAX_VALUE);
    }

    @Override
    public void setSessionTimeout(int defaulSessionTimeout, int maxSessionTimeoutLimit, int sessionTimeoutUpperLimit, OnAsyncTaskCallback onAsyncTaskCallback) {
        // Four-argument form: fills in actvType 0 and enableClientTimer false before delegating.
        SessionTimeoutHelper.getInstance().setSessionTimeout(defaulSessionTimeout, maxSessionTimeoutLimit, sessionTimeoutUpperLimit, 0, false, onAsyncTaskCallback);
    }

    @Override
    public void setSessionTimeout(int defaulSessionTimeout, int sessionTimeoutMin,
                                  int sessionTimeoutMax, int actvType, boolean enableClientTimer,
                                  OnAsyncTaskCallback onAsyncTaskCallback) {
        SessionTimeoutHelper.getInstance().setSessionTimeout(defaulSessionTimeout, sessionTimeoutMin,
                sessionTimeoutMax, actvType, enableClientTimer,
                onAsyncTaskCallback);
    }

    @Override
    public synchronized void resetHangUpTime(int resetTime) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> resetHangUpTime input time: " + resetTime);
        // Negative input is logged and ignored; zero passes through.
        if (resetTime < 0) {
            VIULogger.water(VIULogger.WATER, TAG, "API-> resetHangUpTime return! input time: " + resetTime);
            return;
        }
        // Caps the value at 12*60*60 = 43200. For example, 50000 becomes 43200 and 600 stays 600.
        resetTime = Math.min(resetTime, 12 * 60 * 60);
        setSessionTimeout(resetTime, resetTime, resetTime, new OnAsyncTaskCallback() {
            @Override
            public void onFailed(int code) {
                // The result reaches status listeners as code 7001 on failure and 7000 on success,
                // with zero and empty extras.
                VIULogger.water(VIULogger.WATER, TAG, "API-> resetHangUpTime onFailed. errorCode = " + code);
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(7001, 0, 0, 0, "");
            }

            @Override
            public void onResult(Bundle bundle) {
                VIULogger.water(VIULogger.WATER, TAG, "API-> resetHangUpTime onSuccess.");
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(7000, 0, 0, 0, "");
            }
        });
    }

    @Override
    public synchronized void setQuality(PlayQualityLevel lightPlayQuality) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setQuality:" + lightPlayQuality);
        DataCenter3.getInstance().getControl().quality = lightPlayQuality;
        DataCenter3.getInstance().getStreamData().setQuality(lightPlayQuality);
        if (GameFlow.getInstance().getState().ordinal() > GameFlowState.init.ordinal()) {

            // 当分辨率变化时，清理对应的bitrate
            StreamUtils.clearBitrate();
        }

        if (GameFlow.getInstance().isPlaying()) {
            int[] reatSize = DeviceUtils.getDesiredResolution();
            PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildResolution(reatSize[0], reatSize[1]));
        }
    }

    @Override
    public void setBitrateAdjustMode(BitrateAdjustMode bitrateAdjustMode) {
        // The mode packet is sent regardless of GameFlow state.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setBitrateAdjustMode:" + bitrateAdjustMode);
        //更新bitrateAdjustMode
        DataCenter3.getInstance().getControl().setBitrateAdjustMode(bitrateAdjustMode);
        //创建设置bitrateAdjustMode包
        byte[] bitrateAdjustMode_data = ControlPacketBuilder.buildBitrateAdjustMode(bitrateAdjustMode);
        //发送
        PlayerControl.getInstance().getSender().send(bitrateAdjustMode_data);
    }

    @Override
    public synchronized void setFrameRate(PlayFrameRate frameRate) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setFrameRate:" + frameRate);

        // StreamData derives fps from the enum. That fps value is sent only while playing;
        // otherwise it just stays stored.
        DataCenter3.getInstance().getStreamData().setFrameRate(frameRate);

        if (GameFlow.getInstance().isPlaying()) {
            byte[] data;
            data = ControlPacketBuilder.buildFrameRate(DataCenter3.getInstance().getStreamData().fps);
            PlayerControl.getInstance().getSender().send(data);
        }
    }

    @Override
    public void forceH265(boolean mustH265) {

    }

    @Override
    public synchronized void setBitRateEnum(PlayBitRate bitRate) {
        // Sends the enum's ordinal as the bitrate value and zeroes the stored kbps, clearing any
        // earlier setBitRateKbps value.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setBitRateEnum: " + bitRate);
        AppReporter.getInstance().reportMessage(AppEvent.CODE_SET_BIT_RATE, "setBitRateEnum: " + bitRate);

        DataCenter3.getInstance().getStreamData().setBitRate(bitRate);
        DataCenter3.getInstance().getStreamData().setBitRateKbps(0);

        PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildBitRate(bitRate.ordinal()));
    }

    @Override
    public void setBitRateLevel(int bitRateLevel) {
        // Same as setBitRateEnum but with a raw level, which is stored and sent without a range
        // check.
        AppReporter.getInstance().reportMessage(AppEvent.CODE_SET_BIT_RATE, "setBitRateLevel: " + bitRateLevel);
        DataCenter3.getInstance().getStreamData().setBitRateLevel(bitRateLevel);
        DataCenter3.getInstance().getStreamData().setBitRateKbps(0);
        PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildBitRate(bitRateLevel));
    }

    @Override
    public void setBitRateKbps(final int bitRateKbps) {
        // Stores and sends the kbps value through the same builder the level setters use, with no
        // range check and no GameFlow check.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setBitRateKbps" + bitRateKbps);
        DataCenter3.getInstance().getStreamData().setBitRateKbps(bitRateKbps);

        PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildBitRate(bitRateKbps));
    }

    @Override
    public void setGameVibrate(boolean vibrate) {
        InputBinding.getInstance().setGameVibrate(vibrate);
    }

    @Override
    public boolean isGameVibrateOpend() {
        return InputBinding.getInstance().isGameVibrateOpen();
    }

    /**
     * @param enable true-打开
     */
    @Override
    public synchronized void setVibrate(boolean enable) {
        // Stores the flag that isVibrateOpend reads back and passes it to InputBinding.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setVibrate,open:" + enable);
        DataCenter3.getInstance().getPlayer().setVibrateOpened(enable);
        InputBinding.getInstance().setVibrate(enable);
    }

    @Override
    public synchronized boolean isVibrateOpend() {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> isVibrateOpend");
        return DataCenter3.getInstance().getPlayer().vibrateOpened;
    }

    @Override
    public Vibrator getVibrator() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> getVibrator");
        return InputBinding.getInstance().getVibrator();
    }

    @Override
    public synchronized void setAudioMute(boolean isOff) {
        // The mute flag is stored in player data and applied to the audio player at once.
        VIULogger.water(VIULogger.DEBUG, TAG, "setAudioMute=" + isOff);
        DataCenter3.getInstance().getPlayer().setAudioMute(isOff);
        AudioPlayerManager.getInstance(DataCenter3.getInstance().getControl().appContext).setMute(isOff);
    }

    @Override
    public synchronized boolean isPlaying() {

        // True in every GameFlow state except none and releasing, so it is already true right
        // after init, before any stream plays. This is a different check from GameFlow.isPlaying,
        // which the setters use.
        return !isNoneState() && !isReleasing();
    }

    boolean isNoneState() {
        return GameFlow.getInstance().isState(GameFlowState.none);
    }

    @Override
    public void pauseGame() {
        // pauseGame sends buildPauseGame(0) and resumeGame sends buildPauseGame(1), with no
        // GameFlow check.
        VIULogger.water(VIULogger.WATER, TAG, "API-> pauseGame");
        byte[] data = ControlPacketBuilder.buildPauseGame(0);
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void resumeGame() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> resumeGame");
        byte[] data = ControlPacketBuilder.buildPauseGame(1);
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void startRecording() {
        // Each of the four recording methods sends one packet with no GameFlow check. Recording
        // state is not tracked in this class.
        VIULogger.water(VIULogger.WATER, TAG, "API-> startRecording");
        byte[] data = ControlPacketBuilder.buildStartRecording();
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void stopRecording() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> stopRecording");
        byte[] data = ControlPacketBuilder.buildStopRecording();
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void pauseRecording() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> pauseRecording");
        byte[] data = ControlPacketBuilder.buildPauseRecording();
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void resumeRecording() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> resumeRecording");
        byte[] data = ControlPacketBuilder.buildResumeRecording();
        PlayerControl.getInstance().getSender().send(data);
    }

    @Override
    public void sendAudioAacData(byte[] audioData) {
        // The AAC payload is stamped with the current wall-clock time in milliseconds when the
        // packet is built.
        VIULogger.water(VIULogger.WATER, TAG, "API-> sendAudioAacData");
        byte[] cts = ControlPacketBuilder.buildAudioAac(audioData, System.currentTimeMillis());
        PlayerControl.getInstance().getSender().send(cts);
    }

    @Override
    public void setAddressConfig(AddressConfig addressConfig) {

    }

    /**
     * @param volume [0, 100]
     */
    @Override
    public void setVolume(int volume) {

        // Clamps to 0..100; for example, 150 becomes 100 and -5 becomes 0. The clamped value is
        // always stored and sent only while playing.
        volume = Math.max(0, Math.min(100, volume));
        DataCenter3.getInstance().getControl().setVolume(volume);
        if (GameFlow.getInstance().isPlaying()) {
            byte[] data = ControlPacketBuilder.buildVolume(volume);
            PlayerControl.getInstance().getSender().send(data);
        }
    }

    @Override
    public void getVolumeAsync() {
        // Only sends the request; the reply is not handled in this class.
        byte[] cts = ControlPacketBuilder.buildGetVolume();
        PlayerControl.getInstance().getSender().send(cts);
    }

    @Override
    public PlayQualityLevel getQuality() {

        return DataCenter3.getInstance().getStreamData().qualityLevel;
    }

    @Override
    public synchronized PlayBitRate getBitRate() {

        // Maps the stored level back to the enum by ordinal. A level with no matching ordinal,
        // e.g. 99 from setBitRateLevel, reads back as MIDDLE.
        for (PlayBitRate playBitRate : PlayBitRate.values()) {
            if (playBitRate.ordinal() == DataCenter3.getInstance().getStreamData().bitRateLevel) {
                return playBitRate;
            }
        }
        return PlayBitRate.MIDDLE;
    }

    @Override
    public PlayFrameRate getFrameRate() {

        return DataCenter3.getInstance().getStreamData().frameRate;
    }

    @Override
    public ColorSpace getColorSpace() {
        // Converts by constant name, so it relies on ColorSpace having a constant named like each
        // stream color space; Enum.valueOf throws IllegalArgumentException otherwise. A null
        // stream data gives VIDEO_CS_DEFAULT.
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        if (streamData != null) {
            return ColorSpace.valueOf(streamData.videoCsType.name());
        }
        return ColorSpace.VIDEO_CS_DEFAULT;
    }

    @Override
    public void setLsOrientationType(int orientationType) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setLsOrientationType:" + orientationType);
        // Only 0 and 1 are stored; any other value is logged and dropped.
        if (orientationType == 0 || orientationType == 1) {
            DataCenter3.getInstance().getStreamData().setLsOrientationType(orientationType);
        }
    }

    @Override
    public synchronized void setAreaType(int areaType) {

        // A negative value stored here makes prepare report CODE_PARAMS_AREATYPE_INVALID.
        DataCenter3.getInstance().getSession().setAreaType(areaType);
    }

    @Override
    public synchronized void setAreaType(int areaType, List<AreaSpecInfo> areaSpecInfos) {
        DataCenter3.getInstance().getSession().setAreaSpecList(areaType, areaSpecInfos);
    }

    @Override
    public void setStreamParams(PlayQualityLevel lightPlayQuality, PlayFrameRate frameRate, PlayBitRate bitRate, int bitRateKbps) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setStreamParams: size = " + lightPlayQuality + ", fps=" + frameRate + ", BitRate=" + bitRate + "" + bitRateKbps);
        // Null arguments keep the stored quality, frame rate or bitrate, but the kbps value is
        // always written. One packet carrying desired width, height, resulting bitrate value and
        // fps is sent, with no GameFlow check.
        if (lightPlayQuality != null) {
            DataCenter3.getInstance().getStreamData().setQuality(lightPlayQuality);
        }
        if (frameRate != null) {
            DataCenter3.getInstance().getStreamData().setFrameRate(frameRate);
        }
        if (bitRate != null) {
            DataCenter3.getInstance().getStreamData().setBitRate(bitRate);
        }
        DataCenter3.getInstance().getStreamData().setBitRateKbps(bitRateKbps);

        int[] reatSize = DeviceUtils.getDesiredResolution();
        PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildStreamParams(reatSize[0], reatSize[1], DataCenter3.getInstance().getStreamData().getBitRateValue(), DataCenter3.getInstance().getStreamData().fps));
    }

    // gamepad
    @Override
    public void setMouseRelativeMode(boolean relativeMode) {
        DataCenter3.getInstance().getControl().setMouseRelativeMode(relativeMode);
    }

    @Override
    public boolean isMouseRelativeMode() {
        return DataCenter3.getInstance().getControl().relativeMode;
    }

    @Override
    public void setGamepadAsMouseEnabled(boolean enable) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setGamepadAsMouseEnabled:" + enable);
        // Enabling goes through InputControllerManager, while disabling goes straight to
        // VirtualMouseManager. The cursor is then shown or hidden to match.
        if (enable) {
            InputControllerManager.getInstance().enableVirtualMouse();
        } else {
            VirtualMouseManager.getInstance().disable();
        }
        DataCenter3.getInstance().getControl().setGamepadAsMouseEnabled(enable);
        showCursor(enable);
    }

    @Override
    public void openGamePadMouseMode(boolean open) {
        DataCenter3.getInstance().getControl().setGamePadMouseMode(open);
        // Shows the cursor whether open is true or false.
        showCursor(true);
    }

    @Override
    public void openFloatViewInput(boolean open) {
        DataCenter3.getInstance().getControl().setFloatViewInput(open);
    }

    @Override
    public void openUsbDriverService() {
        DataCenter3.getInstance().getControl().setOpenUsbDriverService(true);
    }

    @Override
    public void showCursor(boolean show) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setShowCursor:" + show);
        // The cursor flag is always stored. While playing, a cursor packet is sent with 1 for show
        // and 2 for hide.
        DataCenter3.getInstance().getNetwork().setShowCursor(show);
        if (GameFlow.getInstance().isPlaying()) {
            PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildCursor(show ? 1 : 2));
        }
    }

    @Override
    public boolean isShowCursor() {
        return DataCenter3.getInstance().getNetwork().isShowCursor();
    }

    @Override
    public String getWebGamePadAddress() {
        return "https://webgame.example/joystick/index.html#/?ip="
                + DeviceUtils.encodeBase64Url("") + "&port=" + DeviceUtils.encodeBase64Url("49423");
    }

    @Override
    public void getWebTouchAddressAsync(boolean preferIpV6, boolean isLsPortrait, OnWebAddressCallBack onWebAddressCallBack) {
        // The portrait flag is stored before the asynchronous request starts. The third argument
        // is false here and true in getMiniProgramParamsAsync.
        DataCenter3.getInstance().getControl().lsPortrait = isLsPortrait;
        InputControllerManager.getInstance().getWebTouchAddressAsync(onWebAddressCallBack, preferIpV6, false);
    }

    @Override
    public void getMiniProgramParamsAsync(boolean preferIpV6, OnWebAddressCallBack onWebAddressCallBack) {
        InputControllerManager.getInstance().getWebAddressAsync(onWebAddressCallBack, preferIpV6, true);
    }

    @Override
    public void getWebAddressAsync(boolean preferIpV6, boolean isLsPortrait, OnWebAddressCallBack onWebAddressCallBack) {
        DataCenter3.getInstance().getControl().lsPortrait = isLsPortrait;
        InputControllerManager.getInstance().getWebAddressAsync(onWebAddressCallBack, preferIpV6, false);
    }

    @Override
    public void setGameType(int gameType) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setGameType:" + gameType);
        DataCenter3.getInstance().getControl().setGameType(gameType);
    }

    @Override
    public void setSupportPlayMode(List<PlayMode> playModes) {
        // Stores the modes. While playing, it also asks the server through NetworkManager, and the
        // reply may trigger a live codec switch.
        DataCenter3.getInstance().getControl().setSupportPlayModes(playModes);
        if (GameFlow.getInstance().isPlaying()) {
            // 创建protobuf请求
            String rqeId = DeviceUtils.newRequestId();

            Zennorio.CGMessage cgMessage = CgMessageBuilder.buildSetHostMethod(rqeId);
            NetworkManager.getInstance().send(rqeId, cgMessage.cmdtype, MessageNano.toByteArray(cgMessage), new NetworkCallbacks.ResponseCallback() {
                @Override
                public void onResponse(int cmdtype, Object messageNano, ResponseInfo responseInfo) {
                    Zennorio.CGRspSetHostMethod cgRspQoriCodec = (Zennorio.CGRspSetHostMethod) messageNano;
                    VIULogger.water(VIULogger.WATER, TAG, "resp body:" + DeviceUtils.sanitizeText(cgRspQoriCodec.toString()));


                    // A non-zero error code is reported as a codec change failure; transport
                    // errors in onError get the same report.
                    if (cgRspQoriCodec.result.errcode != 0) {
                        AppReporter.getInstance().report(AppEvent.CODE_CHANGE_CODEC_FAILED);
                    } else {
                        // A decodeExchange of 0 ends here with no change, as the log states.
                        if (cgRspQoriCodec.decodeExchange == 0) {
                            VIULogger.water(VIULogger.WATER, TAG, "no need to change codec");
                            return;
                        }
                        VIULogger.water(VIULogger.WATER, TAG, "start change codec to " + cgRspQoriCodec.decodeInfo.decodeType);

                        // The session is marked as switching codec and the heartbeat is stopped
                        // before the adapter is told to switch.
                        DataCenter3.getInstance().getSession().setCodecSwitching(true);
                        PlayerControl.getInstance().stopHeartbeat();

                        // The session's H.265 flag is updated only under stream protocol 1.
                        // decodeType 1 makes both this flag and the switchCodec argument true.
                        if (StreamProtocol.getProtocol() == 1) {
                            DataCenter3.getInstance().getSession().setH265(cgRspQoriCodec.decodeInfo.decodeType == 1);
                        }

                        // The adapter call is skipped when AdapterManager returns no adapter.
                        StreamAdapter bridge = AdapterManager.getAdapter();
                        if (bridge != null) {
                            bridge.switchCodec((cgRspQoriCodec.decodeInfo.decodeType == 1));
                        }
                    }
                }

                @Override
                public void onError(ResponseInfo responseInfo) {
                    AppReporter.getInstance().report(AppEvent.CODE_CHANGE_CODEC_FAILED);
                }
            });
        }
    }

    @Override
    public NetworkPriority getNetworkPriority() {
        return convertNetworkPriority(VRtcContext.getNetworkPriority());
    }

    @Override
    public void setNetworkPriority(NetworkPriority networkPriority) {
        // Takes effect only under the PlayConfig business check used in initImpl, and only with
        // stream protocol 1. Under another protocol, the RTC priority goes back to default,
        // PlayerControl's priority handling is disabled and a failure status is reported.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setNetworkPriority0: networkPriority = " + networkPriority + ", isMigu = " + PlayConfig.getInstance().isMigu() + ", getProtocol = " + StreamProtocol.getProtocol());
        if (!PlayConfig.getInstance().isMigu()) {
            VIULogger.water(VIULogger.WATER, TAG, "API-> setNetworkPriority: not Migu bizId error!");
            return;
        }
        if (StreamProtocol.getProtocol() != 1) {
            VRtcContext.setNetworkPriorityDefault();
            PlayerControl.getInstance().setNetworkPriorityEnabled(false);
            AppReporter.getInstance().reportMessage(AppEvent.CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, "");
            return;
        }

        // The playing state is read before the priority changes. Only a running session has its
        // network refreshed.
        boolean isPlaying = GameFlow.getInstance().isPlaying();
        VRtcContext.setNetworkPriority(toRtcNetworkPriority(networkPriority));
        PlayerControl.getInstance().setNetworkPriorityEnabled(true);

        if (isPlaying) {
            PlayerControl.getInstance().refreshNetwork();
        }
        VIULogger.water(VIULogger.WATER, TAG, "API-> setNetworkPriority1: networkPriority = " + networkPriority + ", isPlaying = " + isPlaying + ", isCellularNetworkEnable = " + NetWorkUtils.isCellularNetworkEnable2());
    }

    @Override
    public void setDecodeLowLatency(boolean isOpen) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setDecodeLowLatency=" + isOpen);
        DataCenter3.getInstance().getControl().setDecodeLowLatency(isOpen);
    }

    @Override
    public void openSensor(int sensorType, int simpleRateInSec) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> openSensor() sensorType: " + sensorType + " simpleRateInSec: " + simpleRateInSec);
        SensorHelper.getInstance().registerListener(sensorType, simpleRateInSec);
    }

    @Override
    public void closeSensor(int sensorType) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> closeSensor() sensorType: " + sensorType);
        SensorHelper.getInstance().unregisterSensor(sensorType);
    }

    @Override
    public void setOnSensorListener(OnSensorListener onSensorListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnSensorListener");
        SensorHelper.getInstance().setOnSensorListener(onSensorListener);
    }

    @Override
    public void removeListeners() {
        // Clears only the sensor listener; listeners registered through APPListenerHelper are
        // untouched.
        SensorHelper.getInstance().setOnSensorListener(null);
    }

    @Override
    public void enableGyroscopeToMouse(boolean enabled, float interval, int mode) {
        SensorHelper.getInstance().setGyroMapping(enabled, interval, mode);
    }

    @Override
    public void setOnGenericMotionListener(View.OnGenericMotionListener onGenericMotionListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnGenericMotionListener");
        APPListenerHelper.getInstance().setOnGenericMotionListener(onGenericMotionListener);
    }

    @Override
    public void sendDataToClipBoard(String data) {
        VIULogger.water(VIULogger.WATER, TAG, "sendDataToClipBoard:" + data);
        // Null or empty text sends nothing. The text is encoded with the platform default charset,
        // and the full text is logged.
        if (!TextUtils.isEmpty(data)) {
            byte[] copyData;
            copyData = ControlPacketBuilder.buildClipboard(data.getBytes());
            PlayerControl.getInstance().getSender().send(copyData);
        }
    }

    @Override
    public void sendPasteData(String data) {
        VIULogger.water(VIULogger.WATER, TAG, "sendPasteData:" + data);
        // Same rule as sendDataToClipBoard, but a paste packet is built.
        if (!TextUtils.isEmpty(data)) {
            byte[] pasteData;
            pasteData = ControlPacketBuilder.buildPaste(data.getBytes());
            PlayerControl.getInstance().getSender().send(pasteData);
        }
    }

    @Override
    public void hideParentView(boolean hide) {
        // The flag is stored even when no view is bound yet. INVISIBLE, unlike GONE, keeps the
        // view's layout space.
        DataCenter3.getInstance().getControl().setHideParentView(hide);
        View view = LPViewManager.getInstance().getLightPlayView();
        if (view != null) {
            view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean setCloudYUVData(int y, int u, int v) {
        // Each component goes through ClampUtil.normalizeAxis before sending. The return value
        // tells whether a packet was sent, which needs a playing session.
        boolean onDeck = GameFlow.getInstance().isPlaying();
        if (onDeck) {
            byte[] data = ControlPacketBuilder.buildYuv(ClampUtil.normalizeAxis(y), ClampUtil.normalizeAxis(u), ClampUtil.normalizeAxis(v));
            PlayerControl.getInstance().getSender().send(data);
            VIULogger.water(VIULogger.WATER, TAG, "API-> " + String.format("setCloudYUVData: (%1$d, %2$d, %3$d), true", y, u, v));
            return true;
        } else {
            VIULogger.water(VIULogger.WATER, TAG, "API-> " + String.format("setCloudYUVData: (%1$d, %2$d, %3$d), false", y, u, v));
            return false;
        }
    }

    @Override
    public void allocateControlVPad(OnControlVPadCallBack onControlVPadCallBack, int type) {
        // When not playing, it fails through the callback with a fixed message and never reaches
        // InputControllerManager.
        if (!GameFlow.getInstance().isPlaying()) {
            onControlVPadCallBack.onFailed("game is not running");
            return;
        }
        InputControllerManager.getInstance().allocateControlVPad(onControlVPadCallBack, type);
    }

    @Override
    public void releaseControlVPad(OnControlVPadCallBack onControlVPadCallBack, int vPadId) {
        // Release and recycle requests are passed on without the playing check that allocation
        // makes.
        InputControllerManager.getInstance().releaseControlVPad(onControlVPadCallBack, vPadId);

    }

    @Override
    public void manageRecycleControlVPad(OnControlVPadCallBack onControlVPadCallBack, int vPadId, long recycleTime) {
        InputControllerManager.getInstance().manageRecycleControlVPad(onControlVPadCallBack, vPadId, recycleTime);
    }

    @Override
    public int getCurrentVPadId() {
        // Prefers the vpad bound at index 0 in InputControllerManager, then the session's primary
        // vpad id. 0 means neither is positive. For example, bound 0 and primary 3 returns 3.
        int vpadID = InputControllerManager.getInstance().getBoundVPadId(0);
        if (vpadID > 0) {
            VIULogger.water(VIULogger.WATER, TAG, "API-> getCurrentVPadId bound: " + vpadID);
            return vpadID;
        }

        int primaryId = DataCenter3.getInstance().getSession().getVpadId();

        if (primaryId > 0) {
            VIULogger.water(VIULogger.WATER, TAG, "API-> getCurrentVPadId primary: " + primaryId);
            return primaryId;
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> getCurrentVPadId error return 0");
        return 0;
    }

    @Override
    public int getMaxTotalVPad() {
        return (int) DataCenter3.getInstance().getSession().getMaxTotalVPad();
    }

    @Override
    public synchronized int getRetrievedTime() {
        return DataCenter3.getInstance().getSession().getRetrievedTime();
    }

    @Override
    public synchronized String getChargeId() {

        return DataCenter3.getInstance().getSession().chargeId;
    }

    @Override
    public void onAudioDecodeInit(int streamType, int captureRightVolume) {
        // VRtcContext callback. The MP4 recorder always gets the event first, then the app's audio
        // listener if one is set.
        Mp4Recorder.getInstance().onAudioDecodeInit(streamType, captureRightVolume);
        OnAudioDataListener onAudioDataListener = APPListenerHelper.getInstance().getOnAudioDataListener();
        if (onAudioDataListener != null) {
            onAudioDataListener.onAudioDecodeInit(streamType, captureRightVolume);
        }
    }

    @Override
    public void onDecodedAudioData(ByteBuffer byteBuffer, long audioTimestampMs) {
        // Same order for every decoded audio buffer. Both consumers get the same ByteBuffer
        // object, so one that moves its position changes what the next one sees.
        Mp4Recorder.getInstance().onDecodedAudioData(byteBuffer, audioTimestampMs);
        OnAudioDataListener onAudioDataListener = APPListenerHelper.getInstance().getOnAudioDataListener();
        if (onAudioDataListener != null) {
            onAudioDataListener.onDecodedAudioData(byteBuffer, audioTimestampMs);
        }
    }

    @Override
    public void onDecodedFrameData(VideoFrame.I420Buffer i420Buffer, int width, int height, int rotation, int decodeTimeUs, long timestampNs) {
        // Decoded I420 frames go only to the app's stream data listener; nothing is recorded here.
        OnPlayStreamDataListener streamDataListener = APPListenerHelper.getInstance().getStreamDataListener();
        if (streamDataListener != null) {
            streamDataListener.onDecodedFrameData(i420Buffer, width, height, rotation, decodeTimeUs, timestampNs);
        }
    }

    @Override
    public void decodeInit(int width, int height, VideoCodecMimeType mimeType) {
        OnPlayStreamDataListener streamDataListener = APPListenerHelper.getInstance().getStreamDataListener();
        if (streamDataListener != null) {
            // The codec type passed on is null when convertCodecType finds no matching API type.
            streamDataListener.decodeInit(width, height, convertCodecType(mimeType));
        }
    }

    @Override
    public VideoCodecStatus decodeFrame(ByteBuffer buffer, int index, int size, int timestamp) {
        // With no app listener, this returns null to VRtcContext. Otherwise the listener's status
        // is converted back through convertCodecStatus.
        OnPlayStreamDataListener streamDataListener = APPListenerHelper.getInstance().getStreamDataListener();
        if (streamDataListener != null) {
            return convertCodecStatus(streamDataListener.decodeFrame(buffer, index, size, timestamp));
        }
        return null;
    }

    @Override
    public void getLocation(OnLocationListener onLocationListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> getLocation");
        LocationManager.getInstance().getLocation(onLocationListener);
    }

    @Override
    public void asyncUploadLog(Context context, OnLogUploadListener onLogUploadListener) {
        // A null context throws IllegalArgumentException before anything is logged or uploaded.
        // The listener is passed through unchecked.
        if (context == null) {
            throw new IllegalArgumentException("SDKManager.asyncUploadLog() context is null");
        }

        VIULogger.water(VIULogger.WATER, TAG, "API-> asyncUploadLog");

        OssLogUploader.uploadLog(context, onLogUploadListener);
    }

    @Override
    public void uploadLocalLog(IUploadListener listener) {
        LocalLogUtils.uploadLocalLogs(listener);
    }

    @Override
    public void setLogAdapter(LogAdapter adapter) {
        VIULogger.addAdapter(adapter);
    }

    @Override
    public void startAudioRecord(boolean isStart, final OnAudioListener audioListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startAudioRecord() isStart: " + isStart);
        // Starting sets the listener before recording begins; stopping ends recording first and
        // sets the listener afterwards.
        if (isStart) {
            AudioRecordHelper.getInstance().setOnAudioListener2(audioListener);
            AudioRecordHelper.getInstance().startRecord(false);
        } else {
            AudioRecordHelper.getInstance().stopRecord();
            AudioRecordHelper.getInstance().setOnAudioListener2(audioListener);
        }
    }

    @Override
    public void startLocalMp4Record() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> startLocalMp4Record");
        Mp4Recorder.getInstance().start();
    }

    @Override
    public void stopLocalMp4Record(OnLocalMp4RecordListener listener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> stopLocalMp4Record");
        Mp4Recorder.getInstance().stop(listener);
    }

    @Override
    public void hideSystemMouse(boolean enable) {
        // Always stored; applied to the view only while playing.
        DataCenter3.getInstance().getControl().setHideSystemMouse(enable);
        if (GameFlow.getInstance().isPlaying()) {
            LPViewManager.getInstance().setHideSystemMouse(enable);
        }
    }

    @Override
    public synchronized void onResume() {
        // Clears the background flags, reports the resume with lastStopTime as its time value,
        // then resets that value. The value is 0 when no onStop happened since init or the last
        // resume. Audio playback, recording and speed adjustment resume after ResumeEvent is
        // posted.
        VIULogger.water(VIULogger.WATER, TAG, "API-> onResume");

        DataCenter3.getInstance().getNetwork().setInBackground(false);
        AppReporter.getInstance().reportDetail(AppEvent.CODE_APP_STATUS_ON_RESUME, "", 0, 0, "", lastStopTime);

        QualityReporter.getInstance().getCollector().setBackground(false);
        lastStopTime = 0;

        EventBus2.getInstance().post(new ResumeEvent());
        AudioPlayerManager.getInstance(DataCenter3.getInstance().getControl().appContext).resume();
        AudioRecordHelper.getInstance().resume();
        SpeedAdjuster.getInstance().resume();
    }

    /**
     * Wall-clock milliseconds of the last onStop, or 0 when none is pending. onStop sets it;
     * onResume and initImpl clear it.
     */
    long lastStopTime;

    @Override
    public synchronized void onStop() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> onStop");
        DataCenter3.getInstance().getNetwork().setInBackground(true);
        AppReporter.getInstance().report(AppEvent.CODE_APP_STATUS_ON_STOP);
        QualityReporter.getInstance().getCollector().setBackground(true);
        lastStopTime = System.currentTimeMillis();

        AudioPlayerManager.getInstance(DataCenter3.getInstance().getControl().appContext).pause();
        AudioRecordHelper.getInstance().pause();
        SpeedAdjuster.getInstance().pause();
    }

    @Override
    public void sendInputCoverData(String iccid) {
        byte[] ci = ControlPacketBuilder.buildInputCover(iccid.getBytes());
        PlayerControl.getInstance().getSender().send(ci);
    }


    @Override
    public void startDirectConnect(String data) {
        // The single-argument form binds no view: bindView receives a null view and a null
        // activity.
        startDirectConnect(data, null, null);
    }

    @Override
    public void startDirectConnect(String data, LightPlayView renderView, Activity activity) {
        try {
            setStreamProtocol(2);
            AdapterManager.prepareDirectConnect();
            ScanCodeEntity scanCodeEntity = null;
            // Gson errors are swallowed here, and a null result becomes the exception below, so
            // malformed input and input that parses to null end the same way.
            try {
                Gson gson = new Gson();
                scanCodeEntity = gson.fromJson(data, new TypeToken<ScanCodeEntity>() {
                }.getType());
            } catch (Exception e) {
            }

            if (scanCodeEntity == null) {
                throw new Exception("params error，please checkout out");
            }

            DataCenter3.getInstance().getControl().setScanCodeEntity(scanCodeEntity);
            PlayConfig.getInstance().setServerAddress(scanCodeEntity.getAdd());
            DataCenter3.getInstance().getSession().setFlowId(scanCodeEntity.getFlowId());
            // The port must be decimal text. Otherwise Integer.parseInt throws
            // NumberFormatException, after the address and flow id have already been set.
            PlayConfig.getInstance().setServerPort(Integer.parseInt(scanCodeEntity.getPort()));
            DataCenter3.getInstance().getControl().setUserToken(scanCodeEntity.getAToken());

            // Posted only after every field is stored, so subscribers see the new address, port
            // and token.
            EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.STARTDIRECTCONNECT));
            LPViewManager.getInstance().bindView(renderView, activity);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void getSessionTimeout(String token, OnAsyncTaskCallback listener) {
        SessionTimeoutHelper.getInstance().getSessionTimeout(token, listener);
    }

    @Override
    public void sendFileData(ActionType type, Object obj) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> sendFileData");

        ComponentManager.getInstance().sendFileData(type, obj);
    }

    @Override
    public void saveFile(final String downloadImageName, int fileType) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> saveFile, fileName: " + downloadImageName + ",type: " + fileType);
        // Maps fileType 0 to task type 2 and fileType 1 to task type 5; any other fileType is
        // logged and ignored. The original fileType is passed along as well.
        int type;
        if (fileType == 0) {
            type = 2;
        } else if (fileType == 1) {
            type = 5;
        } else {
            return;
        }

        RemoteTaskHandle.dispatch(type, downloadImageName, fileType);
    }

    @Override
    public void fileExplorer(int status) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> fileExplorer");

        // Dispatches task type 3 with an empty file name and the status as its value.
        RemoteTaskHandle.dispatch(3, "", status);
    }


    @Override
    public String getDownloadImageUrlWithFile(String fileName) {
        DataCenter2 coreData = DataCenter3.getInstance().getSession();
        // Returns empty text when the name is empty or there is no session data. Otherwise the URL
        // is built from engine IP, session key and flow id.
        if (!TextUtils.isEmpty(fileName) && coreData != null) {
            return RemoteTaskHandle.getFileUrl(coreData.getEngineServerIp(), coreData.getEngineSessionKey(),
                    coreData.obtainFlowId(), fileName, 0);
        }
        VIULogger.water(VIULogger.WATER, TAG, "getDownloadImageUrlWithFile failed: fileName: " + fileName + " coreData null");
        return "";
    }

    @Override
    public String getUploadImageUrl() {
        DataCenter2 coreData = DataCenter3.getInstance().getSession();
        if (coreData == null) {
            VIULogger.water(VIULogger.WATER, TAG, "getUploadImageUrl failed: coreData null");
            return "";
        }
        // Same ingredients as the download URL, but without a file name.
        return RemoteTaskHandle.assembleFileUrl(coreData.getEngineServerIp(), coreData.getEngineSessionKey(), coreData.obtainFlowId(), 0);
    }


    @Override
    public void sendGameActionData(GameAction gameAction, String data) {
        VIULogger.water(VIULogger.WATER, TAG, "sendGameActionData action:" + gameAction.name() + ",data:" + data);
        // Only ACTIVITY_EXTRA sends anything; other actions are logged and dropped.
        switch (gameAction) {
            case ACTIVITY_EXTRA:
                byte[] testData;
                testData = ControlPacketBuilder.buildActivityExtra(data);
                PlayerControl.getInstance().getSender().send(testData);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendGameData(byte[] gameData) {
        // Hands the raw bytes to the sender with flag true and no GameFlow check.
        PlayerControl.getInstance().getSender().sendGameData(gameData, true);
    }

    @Override
    public void queryInputType() {
        PlayerControl.getInstance().getSender().send(ControlPacketBuilder.buildQueryInputType());
    }

    @Override
    public void setDevType(DevType devType) {
        DataCenter3.getInstance().getControl().setDevType(devType);
    }

    @Override
    public DevMode getDevMode() {
        DevMode devMode = DataCenter3.getInstance().getControl().getDevMode();
        // A null stored mode is reported as PHONE_DEV_NULL without being written back.
        if (devMode == null) {
            devMode = DevMode.PHONE_DEV_NULL;
        }
        VIULogger.water(VIULogger.WATER, TAG, "API-> getDevMode: devMode: " + devMode);
        return devMode;
    }

    @Override
    public void setDevMode(DevMode devMode) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setDevMode: devMode: " + devMode);
        // null is stored as PHONE_DEV_NULL, so the store and getDevMode agree.
        DevMode mode = devMode == null ? DevMode.PHONE_DEV_NULL : devMode;
        DataCenter3.getInstance().getControl().setDevMode(mode);
    }

    @Override
    @Deprecated
    public void setDevModeInt(int intDevMode) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setDevModeInt: intDevMode: " + intDevMode);
        // Picks the first DevMode whose getDevType() equals the integer and stores it through
        // setDevMode. With no match, the stored mode stays unchanged.
        for (DevMode devMode : DevMode.values()) {
            if (devMode.getDevType() == intDevMode) {
                setDevMode(devMode);
                return;
            }
        }
    }

    @Override
    public void interceptFirstCmdAndConsume(boolean intercept) {
        DataCenter3.getInstance().getControl().setInterceptFirstCmd(intercept);
    }

    @Override
    public boolean isInterceptFirstCmd() {
        return DataCenter3.getInstance().getControl().isInterceptFirstCmd();
    }

    @Override
    public void disableDecodeFlow() {
        // Sets the flag in both control data and VRtcContext. Nothing in this class switches
        // decoding back on.
        DataCenter3.getInstance().getControl().setDisableDecode(true);
        VRtcContext.setDisableDecode(true);
    }


    @Override
    public void disableAllInputCmd(boolean disable) {
        DataCenter3.getInstance().getControl().setDisableAllInputCmd(disable);
    }

    @Override
    public boolean isDisableAllInputCmd() {
        return DataCenter3.getInstance().getControl().disableAllInputCmd;
    }

    @Override
    public void disableInputMouseAndKeyBoard(boolean disable) {
        DataCenter3.getInstance().getControl().setDisableInputMouseAndKeyBoard(disable);
    }

    @Override
    public boolean isDisableInputMouseAndKeyBoard() {
        return DataCenter3.getInstance().getControl().disableInputMouseAndKeyBoard;
    }

    @Override
    public void setOnInputControllerListener(OnInputControllerListener onInputControllerListener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOnInputControllerListener");
        APPListenerHelper.getInstance().addOnInputControllerListener(onInputControllerListener);
    }

    @Override
    public void getAllUserResourceInfo(OnUserResouceInfoCallBack onUserResouceInfoCallBack) {
        InputControllerManager.getInstance().getAllUserResourceInfo(onUserResouceInfoCallBack);
    }

    @Override
    public void releaseGamePadAsync(InputEntity inputEntity, OnWebAddressCallBack onWebAddressCallBack) {
        try {
            // A null entity or callback becomes a plain Exception, rethrown unchecked, so the
            // caller gets it without a throws clause.
            if (inputEntity == null || onWebAddressCallBack == null) {
                throw new Exception("null object");
            }

            InputControllerManager.getInstance().releaseGamePad(inputEntity, onWebAddressCallBack);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public List<InputEntity> getAllInputDeviceInfo() {
        return InputControllerManager.getInstance().getAllInputDevices();
    }

    @Override
    public void enableLsGamePad(boolean enable) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> enableLsGamePad:" + enable);

        DataCenter3.getInstance().getControl().setLsGamePadEnabled(enable);
    }

    boolean isReleasing() {
        return GameFlow.getInstance().isState(GameFlowState.releasing);
    }

    @Override
    public synchronized void setIpV6Priority(boolean priority) {
        DataCenter3.getInstance().getControl().setIpV6Priority(priority);
    }

    @Override
    public boolean isH265() {

        return DataCenter3.getInstance().getSession().useH265;
    }

    @Override
    public Bundle getClientAreaInfo() {

        // Builds a new Bundle on each call from the control store's client location fields. A null
        // field is put as a null string value.
        Bundle bundle = new Bundle();
        bundle.putString("client_isp", DataCenter3.getInstance().getControl().clientIsp);
        bundle.putString("client_city", DataCenter3.getInstance().getControl().clientCity);
        bundle.putString("client_country", DataCenter3.getInstance().getControl().clientCountry);
        bundle.putString("client_province", DataCenter3.getInstance().getControl().clientProvince);
        bundle.putString("client_address", DataCenter3.getInstance().getControl().clientAddress);

        return bundle;
    }


    /**
     * Empty package-private hook; initImpl calls it once NetworkManager is initialised.
     */
    void onInitDone() {
    }

    /**
     * Empty hook; finalDestroyInternal calls it after AppReporter is cleared and before lifecycle
     * tracking stops.
     */
    void onReleaseDone() {
    }

    @Override
    public boolean isImeFocusBlocked() {
        return LPViewManager.getInstance().isImeFocusBlocked();
    }

    @Override
    public void setImeFocusBlocked(boolean block) {
        LPViewManager.getInstance().setImeFocusBlocked(block);
    }

    @Override
    public boolean isLsUseIpV6() {
        return DataCenter3.getInstance().getSession().isLsUseIpV6();
    }

    @Override
    public synchronized String getGameDataLogAddress() {
        return DataCenter3.getInstance().getControl().getGameDataLogAddress();
    }

    @Override
    public synchronized String getQrcodeAddress() {
        return null;
    }

    @Override
    public void setTargetUuid(long ut){
        VIULogger.water(VIULogger.WATER, TAG, "API-> SDKManager setTargetUuid = " + ut);
        DataCenter3.getInstance().getControl().setTargetUuid(ut);
    }

    @Override
    public void setTargetSessionId(String sessionId) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setTargetSessionId: " + sessionId);
        // A null or empty id is ignored, and the previous target stays.
        if (!TextUtils.isEmpty(sessionId)) {
            DataCenter3.getInstance().getControl().setTargetSessionId(sessionId);
        }
    }

    @Override
    public void setArchiveId(long archiveId) {
        DataCenter3.getInstance().getControl().setArchiveId(archiveId);
    }

    @Override
    public void setArchiveName(String archiveName) {
        DataCenter3.getInstance().getControl().setArchiveName(archiveName);
    }

    @Override
    public void setEntryUuid(long entryUuid) {
        DataCenter3.getInstance().getControl().setEntryUuid(entryUuid);
    }

    @Override
    public void setWallPaperID(long wallPaperId) {
        DataCenter3.getInstance().getControl().setWallPaperId(wallPaperId);
    }

    @Override
    public void enableNativeIME(boolean enable) {
        // Stores the flag. While playing, it sends IME status 0 when enabled and 1 when disabled.
        DataCenter3.getInstance().getControl().setEnableNativeIme(enable);
        if (GameFlow.getInstance().isPlaying()) {
            VIULogger.water(VIULogger.WATER, TAG, "send createChangeImeData ,enableNativeIME : " + enable);

            byte[] eachIMEStatus = ControlPacketBuilder.buildImeStatus((byte) (enable ? 0 : 1));
            PlayerControl.getInstance().getSender().send(eachIMEStatus);
        }
    }

    @Override
    public void setOrientation(PlayOrientation orientation) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setOrientation:" + orientation);

        // Stores the orientation and raises the changed flag in the same stream data; no packet is
        // sent here.
        DataCenter3.getInstance().getStreamData().setOrientation(orientation);
        DataCenter3.getInstance().getStreamData().setOrientationChanged(true);
    }


    @Override
    public synchronized void setGameParams(GameType gameType, String className) {
        DataCenter3.getInstance().getControl().addExtraParam(gameType, className);
    }

    @Override
    public void setStreamProtocol(int protocol) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setStreamProtocol: " + protocol);
        // Stored in control data. startDirectConnect calls this with 2 before parsing its input.
        DataCenter3.getInstance().getControl().setStreamProtocol(protocol);
    }


    @Override
    public void tryH264(boolean isVp) {
        VIULogger.water(VIULogger.WATER, TAG, "" + isVp);

        DataCenter3.getInstance().getControl().setTryH264(isVp);
    }

    @Override
    public void setMeetingId(String meetingId) {
        DataCenter3.getInstance().getControl().setMeetingId(meetingId);
    }

    @Override
    public void setSessionId(String sessionId) {
        DataCenter3.getInstance().getControl().setSessionId(sessionId);
    }

    @Override
    public synchronized boolean isFullScreen() {
        VIULogger.water(VIULogger.DEBUG, TAG, "API-> isFullScreen");
        return DataCenter3.getInstance().getStreamData().fullScreenFlag;
    }


    @Override
    public int getBitRateKbps() {
        return DataCenter3.getInstance().getStreamData().bitrateKbps;
    }

    @Override
    public synchronized void setLogPath(String path) {
        DataCenter3.getInstance().getNetwork().setLogPath(path);
    }

    @Override
    public boolean isSupport4K(String codecType) {
        return DeviceUtils.isSupport4K(codecType);
    }


    @Override
    public boolean isNativeIME() {
        return DataCenter3.getInstance().getControl().isEnableNativeIme();
    }


    @Override
    public String getUuId() {
        return DataCenter3.getInstance().getControl().uuid;
    }


    @Override
    public String startScreenshot() {
        // Synchronous variant: returns PlayerControl's result string directly and logs it.
        String result = PlayerControl.getInstance().takeScreenshot();
        VIULogger.water(VIULogger.WATER, TAG, "API-> startScreenshot url=" + result);
        return result;
    }

    @Override
    public void captureFrame(OnFrameCaptureCallback callback) {
        FrameCaptureHelper.getInstance().capture(callback);
    }

    @Override
    public synchronized String getVersion() {
        return DataCenter3.getInstance().getNetwork().sdkVersion;
    }


    @Override
    public void setNoFreeVPad(boolean isNoFreeVPad) {
        DataCenter3.getInstance().getControl().setNoFreeVPad(isNoFreeVPad);
    }

    @Override
    public void enableVfr(boolean enable) {
        DataCenter3.getInstance().getControl().setEnableVfr(enable);
    }

    @Override
    public void setKeyEventHandleInSDK(boolean handle) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setKeyEventHandleInSDK:" + handle);
        DataCenter3.getInstance().getControl().setKeyEventHandleInSDK(handle);
    }

    @Override
    public void setKeyEventRemapping(String json) {
        // Times setMapping in milliseconds for the log line, which also carries the full JSON.
        long currentTimeMillis = System.currentTimeMillis();
        KeyEventMapper.getInstance().setMapping(json);
        VIULogger.water(VIULogger.WATER, TAG, "API-> SDKManager DeviceKeyEventMapping time = " + (System.currentTimeMillis() - currentTimeMillis) + ", json = " + json);
    }

    @Override
    public void useSDKInputUi(boolean enable) {
        DataCenter3.getInstance().getControl().setUseSdkInputUi(enable);
    }

    /**
     * 仅支持业务类型为：IPTV
     */
    @Override
    public void setUserPolicy(int policy) {
        DataCenter3.getInstance().getControl().setUserPolicy(policy);
    }

    @Override
    public void setPreferHEVC(boolean force) {
        DebugBridge.setValue("", Boolean.valueOf(force), null, null, null);
    }

    @Override
    public synchronized boolean debug_set(String key, Object value1, Object value2, Object value3, Object value4) {
        // Passed straight to DebugBridge. It is synchronized with the lifecycle methods, so a
        // debug change cannot interleave with init or release.
        return DebugBridge.setValue(key, value1, value2, value3, value4);
    }

    @Override
    public synchronized Object debug_get(String key) {
        return DebugBridge.getValue(key);
    }


    @Override
    public void setWifiLowLatency(boolean open) {
        DataCenter3.getInstance().getControl().setWifiLowLatency(open);
    }

    @Override
    public void setFrameForceRefresh(boolean enable) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setFrameForceRefresh:" + enable);
        VRtcContext.setForceRefresh(enable);
    }

    @Override
    public String getFlowId() {
        return DataCenter3.getInstance().getSession().flowId;
    }

    @Override
    public void setBrightnessRatio(float ratio) {
        // These four image settings go straight to VRtcContext, with no range check and no stored
        // copy.
        VRtcContext.setBrightnessRatio(ratio);
    }

    @Override
    public void setContrastRatio(float ratio) {
        VRtcContext.setContrastRatio(ratio);
    }

    @Override
    public void setSaturationRatio(float ratio) {
        VRtcContext.setSaturationRatio(ratio);
    }

    @Override
    public void setSharpRatio(int ratio) {
        VRtcContext.setSharpRatio(ratio);
    }

    @Override
    public void stopZoom() {
        // Needs a bound view; without one, it logs an error and does nothing.
        LightPlayView lightPlayView = LPViewManager.getInstance().getLightPlayView();
        if (lightPlayView == null) {
            VIULogger.water(VIULogger.ERROR, TAG, "API-> stopZoom fail, lightPlayView is null");
            return;
        }

        lightPlayView.hideTipsView();
        lightPlayView.cancelDragOnTouchListener();
    }

    @Override
    public void startZoom() {
        // Mirror of stopZoom: shows the tips view and installs the drag touch listener.
        LightPlayView lightPlayView = LPViewManager.getInstance().getLightPlayView();
        if (lightPlayView == null) {
            VIULogger.water(VIULogger.ERROR, TAG, "API-> startZoom fail, lightPlayView is null");
            return;
        }
        lightPlayView.showTipsView();
        lightPlayView.setDragOnTouchListener();
    }

    @Override
    public SurfaceView getStreamView() {
        // Returns null when no view is bound.
        LightPlayView lightPlayView = LPViewManager.getInstance().getLightPlayView();
        if (lightPlayView != null) {
            return lightPlayView.getStreamView();
        }
        return null;
    }

    @Override
    public int[] getRealVideoSize() {
        // Returns DeviceUtils' desired resolution, the same size sent in resolution and
        // stream-param packets, not a measured decoded size.
        return DeviceUtils.getDesiredResolution();
    }

    @Override
    public synchronized void setAppToken(String appToken) {
        // A null token is stored as empty text, and the log shows only whether a token is set.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setAppToken:" + masked(appToken));
        if (appToken != null) {
            DataCenter3.getInstance().getControl().setAppToken(appToken);
        } else {
            DataCenter3.getInstance().getControl().setAppToken("");
        }
    }

    @Override
    public synchronized void updateToken(String appToken) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> updateToken," + String.format("appToken:%s", masked(appToken)));
        // Unlike setAppToken, a null token is passed to the store unchanged.
        DataCenter3.getInstance().getControl().setAppToken(appToken);
    }

    @Override
    public BitrateAdjustMode getBitrateAdjustMode() {
        return DataCenter3.getInstance().getControl().getBitrateAdjustMode();
    }

    @Override
    public void getScreenShotFile(String fileName, String fileType, OnResultCallBack onResultCallBack) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> getScreenShotFile: downLoadFileName = " + fileName + ", dir = " + fileType);
        PlayerControl.getInstance().sendCommand(fileName, fileType, onResultCallBack);
    }

    @Override
    public void updateBaseInfo(JSONObject jsonObject, BaseCallBack onResultCallBack) {
        // Stores the JSON and registers the callback; nothing is sent from here.
        DataCenter3.getInstance().getControl().setBaseInfo(jsonObject);
        PlayerControl.getInstance().setCallBack(onResultCallBack);
    }

    @Override
    public void restartGame(OnRestartGameCallBack onRestartGameCallBack) {
        // Only registers the callback with PlayerControl; no restart packet is sent by this call.
        PlayerControl.getInstance().setRestartCallBack(onRestartGameCallBack);
    }

    @Override
    public void getFileData(String action, String fileName, OnFileDataCallBack onFileDataCallBack) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> getFileData");
        // the LS names the file; without a save path its data goes to onDownloadResult
        PlayerControl.getInstance().sendFile(fileName, "", onFileDataCallBack);
    }

    @Override
    public void setJoinMethod(PlayMode playMode) {
        DataCenter3.getInstance().getControl().setJoinMode(playMode);
    }

    @Override
    public void setDataChannelMonitorConfig(int tick, int disconnectInterval, int totalTimeout) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setDataChannelMonitorConfig: " + tick + "/" + disconnectInterval + "/" + totalTimeout);

        // The three values are written straight into control fields without validation.
        DataCenter3.getInstance().getControl().dataChannelTick = tick;
        DataCenter3.getInstance().getControl().dataChannelDisconnectInterval = disconnectInterval;
        DataCenter3.getInstance().getControl().dataChannelTotalTimeout = totalTimeout;
    }

    @Override
    public void setRoom(int roomId) {
        DataCenter3.getInstance().getControl().setRoom(roomId);
    }

    @Override
    public synchronized void reportErrcode(int errcode) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> reportErrcode:" + errcode);
        // Maps the app's code through AppEvent.getEnum with a fixed message, then reports it.
        AppReporter.getInstance().report(AppEvent.getEnum(errcode, 0, false,
                "APP\u68c0\u6d4b\u5230\u5f02\u5e38\u9700\u8981\u9000\u51fa"));
    }

    @Override
    public void setDirectDownloadMode(boolean directDownload) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setDirectDownloadMode directDownload: " + directDownload);
        // Stored as 1 or 0 in network data.
        DataCenter3.getInstance().getNetwork().setDirectDownloadMode(directDownload ? 1 : 0);
    }

    @Override
    public void setEnv(LPEnv env) {
        // env must be non-null, because the log line reads its ordinal before anything is stored.
        VIULogger.water(VIULogger.WATER, TAG, "API-> setEnv: " + env.ordinal());
        DataCenter3.getInstance().getControl().env = env;
    }

    @Override
    public void setNativeFullScreen(boolean nativeFullScreen) {
        DataCenter3.getInstance().getControl().setNativeFullScreen(nativeFullScreen);
    }

    @Override
    public void setPhysicalInputDeviceDisable(boolean physicalInputDeviceDisable) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setPhysicalInputDeviceDisable physicalInputDeviceDisable: " + physicalInputDeviceDisable);
        DataCenter3.getInstance().getNetwork().setPhysicalInputDeviceDisable(physicalInputDeviceDisable);
    }

    @Override
    public void setReportExtraParams(ReportParams params) {
        DataCenter3.getInstance().getControl().setReportParams(params);
    }

    @Override
    public void setResource(Resources resources, String packageName) {
        // The same resources and package name go to both ComponentManager and ResourceManager.
        ComponentManager.getInstance().setResource(resources, packageName);
        ResourceManager.setPluginResources(resources, packageName);
    }

    @Override
    public void setSpeedAdjustListener(IDownloadLimitListener listener) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setSpeedAdjustListener");
        SpeedAdjuster.getInstance().setListener(listener);
    }

    @Override
    public void setTrafficStatsUid(int uid) {
        VIULogger.water(VIULogger.WATER, TAG, "API-> setTrafficStatsUid: " + uid);
        DataCenter3.getInstance().getPlayer().setTrafficStatsUid(uid);
    }

    @Override
    public synchronized void uninit() {
        VIULogger.water(VIULogger.WATER, TAG, "API-> uninit");
    }

    // 不声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased at run time,
        // so the original Throwable propagates unchanged. Callers write throw sneakyThrow(t) so
        // the compiler sees that path end.
        throw (T) thrown;
    }

}
