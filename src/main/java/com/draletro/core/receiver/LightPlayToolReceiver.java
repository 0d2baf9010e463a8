/*
 * Lets a debug tool switch runtime diagnostics and stream options through broadcasts.
 * registerToolReceiver builds an IntentFilter of android.lightplay.* actions and registers one
 * receiver instance on the application context. onReceive maps each action to one setting change.
 * Many actions go to ReceiverSettings, which persists the value in preferences and pushes it into
 * live state. The others go straight to RTC logging, StreamSettings, audio recording, camera
 * capture, area ping or plugin config. The static context and receiver fields are shared by
 * register and unregister, so unregisterToolReceiver does nothing until registerToolReceiver has
 * set both.
 */
package com.draletro.core.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.util.ParseUtil;
import com.draletro.adapter.xrtc.net_checker.NetChecker;
import com.draletro.core.capture.CameraCaptureManager;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamSettings;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.record.AudioRecordHelper;
import com.draletro.lite.play.util.PluginConfigUtil;
import com.draletro.play.areaping_socket.AreaPingClient;

import io.welvilio.Logging;
import io.welvilio.VRtcContext;

/**
 * Every action handled here is a one-shot setting change; the receiver keeps no per-broadcast
 * state.
 */
public class LightPlayToolReceiver extends BroadcastReceiver {

    /**
     * The application context that registered the receiver; unregisterToolReceiver has to call
     * unregisterReceiver on this same context.
     */
    static Context appContext;
    /**
     * The receiver currently registered, or null once it has been unregistered. Each
     * registerToolReceiver call overwrites it, so unregister before registering again, or the
     * earlier instance stays registered with nothing pointing at it.
     */
    static LightPlayToolReceiver toolReceiver;

    /**
     * Unregisters through the stored application context. Exceptions are caught and printed, so
     * callers never see a failure, including the IllegalArgumentException Android throws for a
     * receiver that isn't registered.
     */
    public static void unregisterToolReceiver() {
        VIULogger.water(VIULogger.WATER, "LightPlayToolReceiver", "unRegisterToolReceiver: ");
        try {
            if (toolReceiver != null && appContext != null) {
                appContext.unregisterReceiver(toolReceiver);
                // Cleared only after unregisterReceiver returns normally; if it throws, the
                // reference is kept.
                toolReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the action filter and registers a new receiver instance. A null context returns
     * early, before any static field changes.
     */
    public static void registerToolReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Creates the ReceiverSettings singleton before the first broadcast can reach onReceive.
        ReceiverSettings.getInstance();
        VIULogger.water(VIULogger.WATER, "LightPlayToolReceiver", "registerToolReceiver: ");
        // The application context is stored, not the caller's context, because it lives for the
        // whole process and unregistering must use the same context.
        appContext = context.getApplicationContext();
        IntentFilter toolFilter = new IntentFilter();
        // Each action added here needs a matching branch in onReceive, and an action left out of
        // the filter is never delivered to this receiver.
        toolFilter.addAction("android.lightplay.writeToLocalLog_open");
        toolFilter.addAction("android.lightplay.writeToLocalLog_close");

        toolFilter.addAction("android.lightplay.writeFileLog_open");
        toolFilter.addAction("android.lightplay.writeFileLog_close");

        toolFilter.addAction("android.lightplay.showOnTerminate_open");
        toolFilter.addAction("android.lightplay.showOnTerminate_close");

        //show stream info open/close
        toolFilter.addAction("android.lightplay.showStreamInfo_open");
        toolFilter.addAction("android.lightplay.showStreamInfo_close");

        //show debug log open/close
        toolFilter.addAction("android.lightplay.debugLog_open");
        toolFilter.addAction("android.lightplay.debugLog_close");

        //show rtclog open/close
        toolFilter.addAction("android.lightplay.rtclog_open");
        toolFilter.addAction("android.lightplay.rtclog_close");

        toolFilter.addAction("android.lightplay.channel_log_open");
        toolFilter.addAction("android.lightplay.channel_log_close");

        //show keyboard and keyevent log open/close
        toolFilter.addAction("android.lightplay.inputevent_log_open");
        toolFilter.addAction("android.lightplay.inputevent_log_close");

        //area ping rtt
        toolFilter.addAction("android.lightplay.area_ping_rtt");

        //audio record write local file open/close
        toolFilter.addAction("android.lightplay.audio_record_write_local_close");
        toolFilter.addAction("android.lightplay.audio_record_write_local_open");

        //dump video open/close
        toolFilter.addAction("android.lightplay.dump_video_open");
        toolFilter.addAction("android.lightplay.dump_video_close");

        //camera dump open/close
        toolFilter.addAction("android.lightplay.camera_dump_open");
        toolFilter.addAction("android.lightplay.camera_dump_close");

        //render type
        toolFilter.addAction("android.lightplay.render_type");

        // render_type, pacing_mode, frame_tracker, show_pts and opengl_sharp_level carry their
        // value in a string extra instead of coming as an open/close pair.
        toolFilter.addAction("android.lightplay.pacing_mode");

        toolFilter.addAction("android.lightplay.frame_tracker");

        toolFilter.addAction("android.lightplay.show_pts");
        //adjust opengl sharp level
        toolFilter.addAction("android.lightplay.opengl_sharp_level");

        //use local plugin:open/close
        toolFilter.addAction("android.lightplay.use_local_plugin_close");
        toolFilter.addAction("android.lightplay.use_local_plugin_open");

        //use debug plugin:open/close
        toolFilter.addAction("android.lightplay.use_debug_plugin_close");
        toolFilter.addAction("android.lightplay.use_debug_plugin_open");
        //use beta08 plugin:open
        toolFilter.addAction("android.lightplay.use_beta08_plugin_open");
        //use sit plugin:open
        toolFilter.addAction("android.lightplay.use_sit_plugin_open");

        //lite log:open/close
        toolFilter.addAction("android.lightplay.lite_log_open");
        toolFilter.addAction("android.lightplay.lite_log_close");

        //force hot :open/close
        toolFilter.addAction("android.lightplay.force_hot_open");
        toolFilter.addAction("android.lightplay.force_hot_close");
        // force_hot has a third state besides open and close; onReceive stores it as -1.
        toolFilter.addAction("android.lightplay.force_hot_undefined");

        //stream log: open/close
        toolFilter.addAction("android.lightplay.stream_log_open");
        toolFilter.addAction("android.lightplay.stream_log_close");

        // A fresh instance on every call, replacing whatever toolReceiver held before.
        toolReceiver = new LightPlayToolReceiver();
        // Only a sender holding DUMP (adb's shell has it) reaches the debug switches; other apps don't.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (TIRAMISU) added the export flags, and later targets require one for
            // broadcasts that don't come from the system. RECEIVER_EXPORTED lets broadcasts sent
            // from outside the app arrive, still filtered by the DUMP permission.
            appContext.registerReceiver(toolReceiver, toolFilter, Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED);
        } else {
            // Before Android 13 there is no export flag: a context-registered receiver is
            // exported, and only the permission argument restricts senders.
            appContext.registerReceiver(toolReceiver, toolFilter, Manifest.permission.DUMP, null);
        }
    }

    /**
     * Runs on the main thread for each delivered broadcast. Only the one branch matching the
     * action runs, and unmatched actions do nothing. Branches written with equalsIgnoreCase accept
     * any letter case; branches written with equals need the exact case.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        VIULogger.water(VIULogger.WATER, "LightPlayToolReceiver", "onReceive: " + intent.getAction());
        // A null action matches no branch, because every comparison is made on the constant
        // string.
        String action = intent.getAction();
        if ("android.lightplay.writeToLocalLog_open".equalsIgnoreCase(action)) {
            // The ReceiverSettings setters take 1 for open and 0 for close. This one persists
            // show_sdcard_log and sets LogSwitches.traceLog in the same call.
            ReceiverSettings.getInstance().setShowSdcardLog(1);
        } else if ("android.lightplay.writeToLocalLog_close".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setShowSdcardLog(0);
        } else if ("android.lightplay.writeFileLog_open".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setWriteFileLog(1);
        } else if ("android.lightplay.writeFileLog_close".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setWriteFileLog(0);
        } else if ("android.lightplay.showOnTerminate_open".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setShowTerminate(1);
        } else if ("android.lightplay.showOnTerminate_close".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setShowTerminate(0);
        } else if ("android.lightplay.showStreamInfo_open".equalsIgnoreCase(action)) {
            // showStreamInfo goes to setShowDebugInfo, which also shows or hides the info view
            // through LPViewManager right away.
            ReceiverSettings.getInstance().setShowDebugInfo(1);
        } else if ("android.lightplay.showStreamInfo_close".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setShowDebugInfo(0);
        } else if ("android.lightplay.debugLog_open".equals(action)) {
            DebugLogger.setEnabled(true);
        } else if ("android.lightplay.debugLog_close".equals(action)) {
            DebugLogger.setEnabled(false);
        } else if ("android.lightplay.rtclog_open".equalsIgnoreCase(action)) {
            // rtclog switches two things together: the low-latency flag in RtcConfig, and the RTC
            // library's debug output level (verbose when opened, none when closed).
            RtcConfig.setLowLatencyFlag(true);
            Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
        } else if ("android.lightplay.rtclog_close".equalsIgnoreCase(action)) {
            RtcConfig.setLowLatencyFlag(false);
            Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE);
        } else if ("android.lightplay.channel_log_open".equalsIgnoreCase(action)) {
            // Goes straight to the live StreamSettings and writes nothing to preferences, unlike
            // the ReceiverSettings branches.
            StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
            streamSettings.setControlLogEnable(true);
        } else if ("android.lightplay.channel_log_close".equalsIgnoreCase(action)) {
            StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
            streamSettings.setControlLogEnable(false);
        } else if ("android.lightplay.inputevent_log_open".equalsIgnoreCase(action)) {
            // Persisted under key_input_log and also applied now, so loadSettings can restore it
            // on a later start.
            ReceiverSettings.getInstance().setKeyInputLog(1);
        } else if ("android.lightplay.inputevent_log_close".equalsIgnoreCase(action)) {
            ReceiverSettings.getInstance().setKeyInputLog(0);
        } else if ("android.lightplay.audio_record_write_local_open".equalsIgnoreCase(action)) {
            // Passes the choice to the AudioRecordHelper singleton; nothing is persisted.
            AudioRecordHelper.getInstance().setSaveToFile(true);
        } else if ("android.lightplay.audio_record_write_local_close".equalsIgnoreCase(action)) {
            AudioRecordHelper.getInstance().setSaveToFile(false);
        } else if ("android.lightplay.area_ping_rtt".equalsIgnoreCase(action)) {
            // The config flag is set before start(). There is no close action for area ping in
            // this receiver.
            AreaPingClient.Config.enabled = true;
            AreaPingClient.getInstance().start();
        } else if ("android.lightplay.signal_server_checker".equals(action)) {
            // The checker is tagged for the signalling websocket and reports under
            // CODE_SIGNAL_WSS_NET_CHECK. The check runs only when a session exists, and it probes
            // that session's host IP and media port.
            NetChecker netChecker = NetChecker.Builder.create()
                    .setTag("signal wss")
                    .setReportCode(AppReportCode.CODE_SIGNAL_WSS_NET_CHECK)
                    .build();
            DataCenter2 session = DataCenter3.getInstance().getSession();
            if (session != null && netChecker != null) {
                netChecker.check(session.getLsHostIp(), session.getMediaPort());
            }
        } else if ("android.lightplay.dump_video_open".equals(action)) {
            Log.d("LightPlayToolReceiver", "DUMP_VIDEO_OPEN");
            // The dump flag is kept in memory for isDumpVideo and persisted as "true" or "false".
            ReceiverSettings.getInstance().setDumpVideo(true);
        } else if ("android.lightplay.dump_video_close".equals(action)) {
            Log.d("LightPlayToolReceiver", "DUMP_VIDEO_CLOSE");
            ReceiverSettings.getInstance().setDumpVideo(false);
        } else if ("android.lightplay.camera_dump_open".equals(action)) {
            Log.d("LightPlayToolReceiver", "CAMERA_DUMP_OPEN");
            // Camera dump goes to CameraCaptureManager alone and is not persisted.
            CameraCaptureManager.getInstance().setDebugDumpEnable(true);
        } else if ("android.lightplay.camera_dump_close".equals(action)) {
            Log.d("LightPlayToolReceiver", "CAMERA_DUMP_CLOSE");
            CameraCaptureManager.getInstance().setDebugDumpEnable(false);
        } else if ("android.lightplay.data_channel_log_open".equals(action)) {
            DataCenter3 dataCenter3 = DataCenter3.getInstance();
            StreamSettings settings = dataCenter3.getSettings();
            settings.setEnableAudioDownlinkProcess(true);
        } else if ("android.lightplay.data_channel_log_close".equals(action)) {
            DataCenter3 dataCenter3 = DataCenter3.getInstance();
            StreamSettings settings = dataCenter3.getSettings();
            settings.setEnableAudioDownlinkProcess(false);
        } else if ("android.lightplay.render_type".equals(action)) {
            final String renderTypyStr = intent.getStringExtra("render_type");
            // The string extra is converted with ParseUtil.toInt and logged. setRenderType then
            // both persists it and applies it, which is what lets loadSettings restore it.
            final int renderType = ParseUtil.toInt(renderTypyStr);
            Log.e("LightPlayToolReceiver", "renderType=" + renderType);
            ReceiverSettings.getInstance().setRenderType(renderType);
        } else if ("android.lightplay.pacing_mode".equals(action)) {
            final String pacingModeStr = intent.getStringExtra("pacing_mode");
            // Same flow as render_type: the value is persisted under pacing_mode and applied to
            // StreamSettings at once.
            final int pacingMode = ParseUtil.toInt(pacingModeStr);
            Log.e("LightPlayToolReceiver", "pacingMode=" + pacingMode);
            ReceiverSettings.getInstance().setPacingMode(pacingMode);
        } else if ("android.lightplay.frame_tracker".equals(action)) {
            final String frameTrackStr = intent.getStringExtra("frame_tracker");
            Log.e("LightPlayToolReceiver", "frameTrackStr=" + frameTrackStr);
            // A parsed value of 1 turns StreamSettings.renderFlag on, and any other value turns it
            // off. The raw value is persisted either way.
            ReceiverSettings.getInstance().setFrameTracker(ParseUtil.toInt(frameTrackStr));
        } else if ("android.lightplay.show_pts".equals(action)) {
            final String value = intent.getStringExtra("");
            Log.e("LightPlayToolReceiver", "showPtsStr=" + value);
            // Only a parsed value of 1 sets sessionFlag; any other value clears it.
            ReceiverSettings.getInstance().setShowPts(ParseUtil.toInt(value));
        } else if ("android.lightplay.opengl_sharp_level".equals(action)) {
            final String sharpLevelStr = intent.getStringExtra("sharp_level");
            Log.e("LightPlayToolReceiver", "sharpLevelStr=" + sharpLevelStr);
            // Applied directly through VRtcContext.setSharpRatio, with nothing written to
            // preferences.
            VRtcContext.setSharpRatio(ParseUtil.toInt(sharpLevelStr));
        } else if ("android.lightplay.use_local_plugin_open".equals(action)) {
            // PluginConfigUtil writes through the context this broadcast was delivered with; "1"
            // selects the local plugin and "0" deselects it.
            PluginConfigUtil.setUseLocalPlugin(context, "1");
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.use_local_plugin_close".equals(action)) {
            PluginConfigUtil.setUseLocalPlugin(context, "0");
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.use_debug_plugin_open".equals(action)) {
            PluginConfigUtil.setUseLocalPlugin(context, "0");
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.use_debug_plugin_close".equals(action)) {
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.use_beta08_plugin_open".equals(action)) {
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.use_sit_plugin_open".equals(action)) {
            PluginConfigUtil.setPluginEnv(context, "");
        } else if ("android.lightplay.lite_log_open".equals(action)) {
            // Lite log only writes LITE_LOG_FLAG and changes no live state.
            ReceiverSettings.getInstance().setLiteLog(1);
        } else if ("android.lightplay.lite_log_close".equals(action)) {
            ReceiverSettings.getInstance().setLiteLog(0);
        } else if ("android.lightplay.force_hot_open".equals(action)) {
            ReceiverSettings.getInstance().setForceHot(1);
        } else if ("android.lightplay.force_hot_close".equals(action)) {
            ReceiverSettings.getInstance().setForceHot(0);
        } else if ("android.lightplay.force_hot_undefined".equals(action)) {
            // Stores -1 under DEBUG_FORCE_HOT, a third value distinct from the 0 and 1 of close
            // and open.
            ReceiverSettings.getInstance().setForceHot(-1);
        } else if ("android.lightplay.stream_log_open".equals(action)) {
            // setStreamLog only changes the live session-ready flag on StreamSettings.
            ReceiverSettings.getInstance().setStreamLog(1);
        } else if ("android.lightplay.stream_log_close".equals(action)) {
            ReceiverSettings.getInstance().setStreamLog(0);
        }
    }
}
