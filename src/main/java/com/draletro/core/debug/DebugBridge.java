/*
 * Maps fixed string keys to SDK state for debugging and configuration. getValue reads the current
 * value for a key from DataCenter3 sections, view, log and RTC flags, or builds a map of live
 * stream figures, and returns null for unknown keys. setValue casts up to four untyped arguments
 * to whatever each key expects, then writes settings, session or control fields or triggers
 * actions such as starting play, force-quit requests and a network check. The only shared state is
 * the force-quit listener, which setForceQuitListener stores and one force-quit case passes on.
 */
package com.draletro.core.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.net_checker.NetChecker;
import com.draletro.core.SDKManager;
import com.draletro.core.common.LogSwitches;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.receiver.ReceiverSettings;
import com.draletro.core.record.AudioRecordHelper;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.PingSnapshot;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.config.PlayConfig;
import com.draletro.player.PlayerControl;

import io.welvilio.VRtcContext;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 调试/配置入口：通过字符串 key 读取和修改 SDK 内部状态。
 * getValue 返回内部状态，setValue 变更配置项。
 */
public class DebugBridge {

    /**
     * Handed to ForceQuitRequest.releaseWithListener by setValue; it stays null until
     * setForceQuitListener is called.
     */
    private static OnForceQuitListener forceQuitListener;

    /**
     * A null key throws NullPointerException from the String switch. Returned types differ from
     * key to key, so callers must cast to what each key yields.
     */
    public static Object getValue(String key) {
        // Every case reads its source at call time, so results reflect current state and nothing
        // is cached here.
        switch (key) {
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1001":
                return DataCenter3.getInstance().getStreamData().reportUrl;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1002":
                return DataCenter3.getInstance().getSession().getLsHostIp();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1003":
                return DataCenter3.getInstance().getSession().getDownlinkPort();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1004":
                return LPViewManager.getInstance().isInfoShown();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1006":
                return DataCenter3.getInstance().getPlayer().playMode;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1007":
                // Joins the two stream dimensions into one string, such as 1280x720.
                return DataCenter3.getInstance().getStreamData().width + "x" + DataCenter3.getInstance().getStreamData().height;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1008":
                return DataCenter3.getInstance().getStreamData().averageDelay;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1009":
                return DataCenter3.getInstance().getStreamData().getBandwidth();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1010":
                return DataCenter3.getInstance().getStreamData().getSpeed();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1011":
                return DataCenter3.getInstance().getStreamData().getLossRate();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1014":
                return DataCenter3.getInstance().getControl().useSoftDecoder;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1020":
                return DataCenter3.getInstance().getSession().areaType;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1025":
                // Builds a fresh map on each call rather than returning a stored object.
                return buildDebugInfo();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1030":
                return DataCenter3.getInstance().getSession().useH265;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1050":
                return DataCenter3.getInstance().getControl().uuid;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1051":
                return DataCenter3.getInstance().getSession().flowId;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1052":
                return DataCenter3.getInstance().getSession().getGameId();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1053":
                return DataCenter3.getInstance().getSession().vimId;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1054":
                return DataCenter3.getInstance().getControl().bizId;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1055":
                return DataCenter3.getInstance().getSession().clientKey;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF1056":
                return DataCenter3.getInstance().getSettings().vimId;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2010":
                return LogSwitches.showLog;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2011":
                return LogSwitches.debugLog;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2018":
                return RtcConfig.isLowLatencyFlag();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2021":
                return DataCenter3.getInstance().getSession().getBeSocketPort();
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2033":
                return LogSwitches.traceLog;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2034":
                return VRtcContext.isLowCpuMode();
        }
        return null;
    }

    /**
     * Returns a new map from label to display string; numeric fields go through String.valueOf,
     * and bitrate and speed get a kbps suffix.
     */
    private static HashMap<String, String> buildDebugInfo() {
        HashMap<String, String> debugInfo = new HashMap<>();

        // One snapshot feeds both lsDelay and the round-trip value computed from its delay, so the
        // two agree within a single map.
        PingSnapshot state = MonitorManager.getInstance().getCurrent().getSample();

        debugInfo.put("lsDelay", String.valueOf(state.delay));
        debugInfo.put("webRtcRTT",
                String.valueOf(DataCenter3.getInstance().getStreamData().getRoundTripMs(state.delay)));
        debugInfo.put("screen_resolution",
                DataCenter3.getInstance().getStreamData().width + "x"
                        + DataCenter3.getInstance().getStreamData().height);
        debugInfo.put("FPS", String.valueOf(DataCenter3.getInstance().getStreamData().getFps()));

        debugInfo.put("receiveFPS", String.valueOf(DataCenter3.getInstance().getStreamData().getReceiveFps()));
        debugInfo.put("bitrate", DataCenter3.getInstance().getStreamData().getBitrate() + "kbps");
        debugInfo.put("AVC", DataCenter3.getInstance().getSession().useH265 ? "H.265" : "H.264");
        debugInfo.put("Loss", String.valueOf(DataCenter3.getInstance().getStreamData().getLossRate()));
        debugInfo.put("speed", DataCenter3.getInstance().getStreamData().getSpeed() + "kbps");
        debugInfo.put("port", String.valueOf(DataCenter3.getInstance().getSession().getDownlinkPort()));
        debugInfo.put("IP", DataCenter3.getInstance().getSession().getLsHostIp());
        debugInfo.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
        debugInfo.put("lsVersion", String.valueOf(DataCenter3.getInstance().getNetwork().lsVersion));
        debugInfo.put("flowid", DataCenter3.getInstance().getSession().getFlowId());
        debugInfo.put("vmid", String.valueOf(DataCenter3.getInstance().getSession().vimId));
        debugInfo.put("uuid", DataCenter3.getInstance().getControl().uuid);
        debugInfo.put("game_id", String.valueOf(DataCenter3.getInstance().getSession().getGameId()));
        debugInfo.put("steam_type", RtcConfig.getProtocolLabel());

        // frameHeight and frameWidth are fields separate from the width and height used for
        // screen_resolution above.
        debugInfo.put("frameHeight", String.valueOf(DataCenter3.getInstance().getStreamData().frameHeight));
        debugInfo.put("frameWidth", String.valueOf(DataCenter3.getInstance().getStreamData().frameWidth));
        debugInfo.put("renderType", RtcConfig.getDecoderLabel());
        debugInfo.put("renderFps", String.valueOf(DataCenter3.getInstance().getStreamData().getRenderFps()));
        // targetFps reads the fps field, while FPS above uses getFps().
        debugInfo.put("targetFps", String.valueOf(DataCenter3.getInstance().getStreamData().fps));
        return debugInfo;
    }

    /**
     * Replaces any earlier listener; passing null clears it, so later releaseWithListener calls
     * receive null.
     */
    public static void setForceQuitListener(OnForceQuitListener listener) {
        forceQuitListener = listener;
    }

    /**
     * Returns true only from cases that return it explicitly. Every case that breaks, including
     * those that have already applied their change, and the default case report false. Arguments
     * are cast per key, so a wrong type throws ClassCastException and a null boxed value throws
     * NullPointerException when it is unboxed.
     */
    public static boolean setValue(String key, Object value1, Object value2, Object value3, Object value4) {
        switch (key) {
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCFDBEUG_SET_UNION_URL": {
                String hidString = (String) value1;
                // TextUtils.isEmpty covers both null and empty strings; either leaves the union
                // URL unchanged and falls through to return false.
                if (!TextUtils.isEmpty(hidString)) {
                    PlayConfig.getInstance().setUnionUrl(hidString);
                    return true;
                }
                break;
            }
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2001":
                // value1 must be an Integer, and intValue() on null throws.
                DataCenter3.getInstance().getSession().setIdleDuration(((Integer) value1).intValue());
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2002":
                DataCenter3.getInstance().getSettings().lsCodec = (Integer) value1;
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2003": {
                Integer mode = (Integer) value1;
                // Maps mode 1001 to render mode 0, 1000 to 1 and any other value to 2, so 500
                // gives 2. A null mode throws when it is unboxed for the comparison.
                if (mode == 1001) {
                    DataCenter3.getInstance().getControl().setRenderMode(0);
                } else if (mode == 1000) {
                    DataCenter3.getInstance().getControl().setRenderMode(1);
                } else {
                    DataCenter3.getInstance().getControl().setRenderMode(2);
                }
                return true;
            }
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2004": {
                String gyhz = (String) value1;
                String config = (String) value2;

                // The config is stored only when value1 equals the fixed string, and that string
                // itself is used as the config key; any other value stores nothing and returns
                // false.
                if (gyhz != null && gyhz.equals("d0a7b54dc45968d3e76e853106ad")) {
                    PlayConfig.getInstance().putConfig(gyhz, config);
                    return true;
                }
                break;
            }
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2005":
                // Applies the flag but breaks, so the call reports false.
                LPViewManager.getInstance().setInfoShown((Boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2006":
                // Starts play from four arguments cast to String, Integer, LightPlayView and
                // Activity, and reports true once startPlayWithGameId returns.
                SDKManager.getInstance().startPlayWithGameId(
                        (String) value1,
                        (Integer) value2,
                        (LightPlayView) value3, (Activity)value4);
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2007":
                // Accepted with no effect, and reports true.
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2009": {
                // One boolean sets three separate things at once: the ping setting, screen-on and
                // the session's H.265 flag.
                boolean enable = (Boolean) value1;
                DataCenter3.getInstance().getSettings().pingEnabled = enable;
                DataCenter3.getInstance().getControl().setScreenOn(enable);
                DataCenter3.getInstance().getSession().setUseH265(enable);
                break;
            }
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2010":
                // Stored as 1 or 0 in ReceiverSettings, whereas getValue for this key reads
                // LogSwitches.showLog.
                ReceiverSettings.getInstance().setShowTerminate((boolean)value1? 1 : 0);
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2011":
                // Stored as 1 or 0, whereas getValue for this key reads LogSwitches.debugLog.
                ReceiverSettings.getInstance().setWriteFileLog((boolean)value1? 1 : 0);
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2012":
                // Writes the settings areaType, whereas getValue reads areaType from the session.
                DataCenter3.getInstance().getSettings().areaType = (Integer) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2013":
                DataCenter3.getInstance().getSession().setControllerGamePadUrl((String) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2014":
                DataCenter3.getInstance().getControl().setVerifyToken((String) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2016":
                RtcConfig.setProtocolFlag((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2018":
                RtcConfig.setLowLatencyFlag((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2019":
                // While playing, the new value is ignored and rendering is stopped instead;
                // useSoftDecoder changes only when not playing.
                if (!GameFlowManager.getInstance().isPlaying()) {
                    DataCenter3.getInstance().getControl().useSoftDecoder = (Boolean) value1;
                } else {
                    PlayerControl.getInstance().stopRendering();
                }
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2020":
                DataCenter3.getInstance().getSettings().setDefaultTvMouseMode((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2021":
                // Writes a settings flag, whereas getValue for this key reads the session's socket
                // port.
                DataCenter3.getInstance().getSettings().setBeSocketPortUsed((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2022":
                DataCenter3.getInstance().getSettings().setCacheRotate((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2023":
                DataCenter3.getInstance().getSettings().useLowLatencyNotify = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2024":
                // Reads seven fields from a Bundle in value1. A missing gid defaults to 0, missing
                // strings other than uuid default to empty, and uuid is null when absent.
                ForceQuitRequest.release(
                        ((Bundle)value1).getString("uuid"),
                        ((Bundle) value1).getInt("gid", 0),
                        ((Bundle) value1).getString("flowId", ""),
                        ((Bundle) value1).getString("appId", ""),
                        ((Bundle) value1).getString("bizId", ""),
                        ((Bundle) value1).getString("accessKey", ""),
                        ((Bundle) value1).getString("accessKeySecret", ""));
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2025":
                // The session gets a domain entity only when init leaves DirectLinkHelper in
                // direct mode, and it uses that helper's ip and port fields.
                DirectLinkHelper.init((String) value1, (String) value2, (String) value3);
                if (DirectLinkHelper.isDirect()) {
                    DataCenter3.getInstance().getSession().addDomainEntity(DirectLinkHelper.ip, DirectLinkHelper.port);
                }
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2026":
                // Uses the same Bundle fields as the release case, plus the listener stored by
                // setForceQuitListener, which is null if none was set.
                ForceQuitRequest.releaseWithListener(
                        ((Bundle)value1).getString("uuid"),
                        ((Bundle) value1).getInt("gid", 0),
                        ((Bundle) value1).getString("flowId", ""),
                        ((Bundle) value1).getString("appId", ""),
                        ((Bundle) value1).getString("bizId", ""),
                        ((Bundle) value1).getString("accessKey", ""),
                        ((Bundle) value1).getString("accessKeySecret", ""),
                        forceQuitListener);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF7001": {
                // Builds a checker tagged for the signal check and runs it against the session
                // host and media port when both objects exist.
                NetChecker netChecker = NetChecker.Builder.create()
                        .setTag("signal wss")
                        .setCode(AppReportCode.CODE_SIGNAL_WSS_NET_CHECK)
                        .build();

                DataCenter2 dataCenter = DataCenter3.getInstance().getSession();
                if (dataCenter != null && netChecker != null) {
                    netChecker.check(dataCenter.getLsHostIp(), dataCenter.getMediaPort());
                }
            }
            // falls through
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2027":
                // Reached by this key and also, after the network check, by the case above, so
                // that check also forces setUseH265(true) and then returns false.
                DataCenter3.getInstance().getSettings().setUseH265(true);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2028":
                DataCenter3.getInstance().getSettings().setClientCount((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2029":
                DataCenter3.getInstance().getSettings().setLocalSessionActive((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2030":
                DataCenter3.getInstance().getControl().noAuth = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2031":
                DataCenter3.getInstance().getSettings().setLsConnected((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2032":
                DataCenter3.getInstance().getSettings().setResourceDomain((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2033":
                // Stored as 1 or 0, whereas getValue for this key reads LogSwitches.traceLog.
                ReceiverSettings.getInstance().setShowSdcardLog((boolean)value1? 1 : 0);
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF2034":
                // A null value1 turns the mode off instead of throwing, unlike the other boolean
                // casts here.
                VRtcContext.setLowCpuMode(value1 != null && (boolean) value1);
                return true;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3000":
                DataCenter3.getInstance().getSettings().vimId = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3002":
                DataCenter3.getInstance().getSettings().enableVideoDownlinkProcess = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3010":
                DataCenter3.getInstance().getSettings().cloudKey = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3013":
                DataCenter3.getInstance().getSettings().cloudSession = (Boolean) value1;
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3016":
                DataCenter3.getInstance().getSettings().setAutoRecover((boolean) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3018":
                // The raw HashSet cast does not check element types here.
                DataCenter3.getInstance().getSettings().setSupportedGames((HashSet)value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3019":
                DataCenter3.getInstance().getSettings().setUGameId((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3020":
                DataCenter3.getInstance().getSettings().setGameId((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3021":
                DataCenter3.getInstance().getSettings().setKeyMatchSolution((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3022":
                // Casting an Object to short unboxes a Short, so an Integer argument throws
                // ClassCastException.
                InputControllerManager.getInstance().vibrate((short)value1, (short) 500, (short) 500);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF3023":
                DataCenter3.getInstance().getSettings().setAcResolution((Integer) value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF5001":
                DataCenter3.getInstance().getSettings().pingEnabled = (Boolean) value1;
                // The flag is stored first; then a control packet built from the VideoBinding
                // instance is sent through the player's input sender.
                PlayerControl.getInstance().getInputSender().sendPacket(ControlPacketBuilder.build(VideoBinding.getInstance()));
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF6001":
                AudioRecordHelper.getInstance().setSaveToFile((boolean)value1);
                break;
            case "8DF20A61-298E-4696-A1ED-22C51E47CDCF6002":
                AudioRecordHelper.getInstance().setScaleVolume((boolean)value1);
                break;
            default:
                // Unknown keys change nothing and fall through to return false.
                break;
        }
        return false;
    }
}
