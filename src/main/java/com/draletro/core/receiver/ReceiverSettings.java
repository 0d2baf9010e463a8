/*
 * Holds the debug switches set from LightPlayToolReceiver. Most setters write their value as a
 * string into preferences via PrefsHelper, and many also apply it to live state in LogSwitches,
 * StreamSettings or LPViewManager. loadLogFlags and loadSettings read those keys back, so each
 * setter and loader must agree on the key name and on the value that means on. The class is a
 * lazily created singleton, and loadSettings applies stored values on its own thread, so it can
 * overlap with setters called by the receiver.
 */
package com.draletro.core.receiver;

import android.text.TextUtils;
import android.util.Log;

import com.draletro.adapter.xrtc.base.util.ParseUtil;
import com.draletro.core.common.LogSwitches;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.datacenter.StreamSettings;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.play.binding.video.LPViewManager;

public class ReceiverSettings {

    /**
     * In-memory copy of the dump flag, so isDumpVideo needs no preference read. It is written by
     * setDumpVideo and by loadSettings.
     */
    private boolean dumpVideo = false;

    private ReceiverSettings() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ReceiverSettings instance;

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static ReceiverSettings getInstance() {
        if (instance == null) {
            synchronized (ReceiverSettings.class) {
                if (instance == null) {
                    instance = new ReceiverSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Restores three LogSwitches flags from the keys their setters write: show_terminate sets
     * showLog, show_sdcard_log sets traceLog and write_file_log sets debugLog. A missing value, or
     * any value other than "1", sets the flag to false.
     */
    public void loadLogFlags() {
        //show log flags
        LogSwitches.showLog = TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "show_terminate"), "1");
        LogSwitches.traceLog = TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "show_sdcard_log"), "1");
        LogSwitches.debugLog = TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "write_file_log"), "1");
    }

    /**
     * Only persists. The receiver passes -1, 0 or 1, stored as that number's string, so -1 becomes
     * "-1".
     */
    public void setForceHot(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "DEBUG_FORCE_HOT", String.valueOf(value));
    }

    /**
     * String.valueOf(boolean) stores "true" or "false". That is why loadSettings compares this key
     * with "true" and not "1".
     */
    public void setDumpVideo(boolean value) {
        dumpVideo = value;
        PrefsHelper.putValue(GlobalData.getContext(), "dump_video_setting", String.valueOf(value));
    }

    /**
     * Persists first, then sets renderFlag. loadSettings restores renderFlag from the same
     * frame_tracker key.
     */
    public void setFrameTracker(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "frame_tracker", String.valueOf(value));
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.renderFlag = (value == 1);
    }

    public boolean isDumpVideo() {
        return dumpVideo;
    }

    /**
     * Persisted as "1" or "0" and applied at once; loadSettings enables input logging only when
     * the stored value is "1".
     */
    public void setKeyInputLog( int value ){
        PrefsHelper.putValue(GlobalData.getContext(), "key_input_log", String.valueOf(value));
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.setInputLogEnable(value == 1);
    }

    /**
     * Reads the stored values on a new thread and applies them to the current StreamSettings. An
     * empty or absent key leaves pacing mode, render type and renderFlag unchanged. Input log and
     * session-ready are always set, to false when their key is missing. The thread is not joined,
     * so callers can't tell when loading has finished.
     */
    public void loadSettings() {
        new Thread() {
            @Override
            public void run() {
                Log.d("ReceiverSettingData", "ReceiverSettingData.Init");
                dumpVideo = "true".equals(PrefsHelper.getValue(GlobalData.getContext(), "dump_video_setting"));
                String renderTypyStr = PrefsHelper.getValue(GlobalData.getContext(), "render_type");
                String pacingModeStr = PrefsHelper.getValue(GlobalData.getContext(), "pacing_mode");
                StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
                if (!TextUtils.isEmpty(pacingModeStr)) {
                    streamSettings.setPacingMode(ParseUtil.toInt(pacingModeStr));
                }
                if (!TextUtils.isEmpty(renderTypyStr)) {
                    streamSettings.setRenderType(ParseUtil.toInt(renderTypyStr));
                }
                String renderFlagStr = PrefsHelper.getValue(GlobalData.getContext(), "frame_tracker");
                if (!TextUtils.isEmpty(renderFlagStr)) {
                    streamSettings.renderFlag = renderFlagStr.equals("1");
                }
                final String sessionFlagStr = PrefsHelper.getValue(GlobalData.getContext(), "");
                if (!TextUtils.isEmpty(sessionFlagStr)) {
                    streamSettings.sessionFlag = sessionFlagStr.equals("1");
                }
                streamSettings.setInputLogEnable(TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "key_input_log"), "1"));
                streamSettings.setSessionReady(TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "key_stream_log"), "1"));
            }
        }.start();
    }

    /**
     * 0: lite log close
     * 1: lite log open
     */
    public void setLiteLog(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "LITE_LOG_FLAG", String.valueOf(value));
    }

    /**
     * Stored under pacing_mode, the key loadSettings reads back, and applied to StreamSettings
     * right away.
     */
    public void setPacingMode(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "pacing_mode", String.valueOf(value));
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.setPacingMode(value);
    }

    /**
     * if debug stats info is enabled
     */
    public boolean isShowDebugInfo() {
        // Reads preferences on every call instead of caching, so a change from setShowDebugInfo is
        // seen at once.
        return TextUtils.equals(PrefsHelper.getValue(GlobalData.getContext(), "key_show_debug_info"), "1");
    }

    /**
     * Stored under render_type, the key loadSettings reads back, and applied to StreamSettings
     * right away.
     */
    public void setRenderType(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "render_type", String.valueOf(value));
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.setRenderType(value);
    }

    public void setShowPts(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "", String.valueOf(value));
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.sessionFlag = (value == 1);
    }

    /**
     * Persists the choice and shows (1) or hides (any other value) the info view through
     * LPViewManager.
     */
    public void setShowDebugInfo(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "key_show_debug_info", String.valueOf(value));
        LPViewManager.getInstance().setInfoVisible(value == 1);
    }

    /**
     * Persists show_terminate and updates LogSwitches.showLog together, so the live flag and
     * loadLogFlags agree.
     */
    public void setShowTerminate(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "show_terminate", String.valueOf(value));
        LogSwitches.showLog = value == 1;
    }

    /**
     * 0: close
     * 1: open
     */
    public void setStreamLog(int value) {
        // Writes nothing to preferences; only the live session-ready flag changes.
        StreamSettings streamSettings = DataCenter3.getInstance().getSettings();
        streamSettings.setSessionReady(value == 1);
    }

    /**
     * Persists write_file_log and updates LogSwitches.debugLog, the same key-to-flag pairing
     * loadLogFlags uses.
     */
    public void setWriteFileLog(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "write_file_log", String.valueOf(value));
        LogSwitches.debugLog = value == 1;
    }

    /**
     * Persists show_sdcard_log and updates LogSwitches.traceLog, the same key-to-flag pairing
     * loadLogFlags uses.
     */
    public void setShowSdcardLog(int value) {
        PrefsHelper.putValue(GlobalData.getContext(), "show_sdcard_log", String.valueOf(value));
        LogSwitches.traceLog = value == 1;
    }
}
