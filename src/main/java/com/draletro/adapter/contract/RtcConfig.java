/*
 * Static flags and lookups for choosing and labelling the stream transport, computed from the
 * config held by DataCenter3. getStreamProtocol reads the protocol number, and getConnectionType,
 * getProtocolLabel and getRtcMode build on it, so values 1 to 4 map to names and any other value
 * throws IllegalArgumentException. The decoder choice takes the server's type unless it is
 * negative, and then isEglRender and getDecoderLabel derive from it. The remaining booleans are
 * plain static fields that their setters overwrite and their getters return.
 */
package com.draletro.adapter.contract;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;

import io.welvilio.LowlatencyHelper;

public class RtcConfig {
    private static boolean isLowLatencyEnable = true;
    private static boolean rtcClasseExist;
    private static boolean isRTCReady = true;
    private static boolean needApplyConfig = true;

    public static String getConnectionType(){
        int streamProtocol = getStreamProtocol();
        switch (streamProtocol) {
            case 2:
                return "udpTcp";
            case 3:
                return "webSockets";
            case 4:
                return "vrtcLite";
            case 1:
                return "webrtcVideo";
            default:
                throw new IllegalArgumentException("getConnectionType Stream Protocol is wrong.");
        }
    }

    public static void setConfigApplied(boolean configApplied) {
        needApplyConfig = configApplied;
    }

    // Get connection protocol type
    public static int getStreamProtocol() {
        try {
            return DataCenter3.getInstance().getConfig().getProtocolType();
        } catch (Exception e) {
            if (DataCenter3.getInstance() != null) {
                if (DataCenter3.getInstance().getConfig() != null) {
                    return DataCenter3.getInstance().getConfig().getProtocolType();
                }
            }
        }
        return 1;
    }

    /**
     * This only forwards the value to LowlatencyHelper; the isLowLatencyEnable field read by
     * isLowLatencyFlag is changed only by setLowLatencyFlag.
     */
    public static void setLowLatencyEnable(boolean isEnable) {
        VIULogger.water(VIULogger.WATER, "RTCConfig", "setLowLatencyEnable=" + isEnable);
        LowlatencyHelper.setEnable(isEnable);
    }

    public static String getProtocolLabel() {
        int connectionType = getStreamProtocol();
        switch (connectionType) {
            case 2:
                return ("" + "COMMON_C");
            case 3:
                return ("" + "WebSocket");
            case 4:
                return ("" + "XRTC_LITE");
            case 1:
                return ("" + "WelviLio");
            default:
                throw new IllegalArgumentException("getProtocolLabel Stream Protocol is wrong.");
        }
    }

    public static void setLowLatencyFlag(boolean isReady) {
        isLowLatencyEnable = isReady;
    }

    public static String getDecoderLabel() {
        // Protocols 2 and 3 keep this empty label; only 1 and 4 get "EGL" or "Codec".
        String videoLabel = "";
        if (isWelvilioProtocol()) {
            videoLabel = isEglRender() ? "EGL" : "Codec";
        }
        return videoLabel;
    }

    // Server-side decoder type, falling back to the local one when negative
    public static int getDecoderType() {
        // Example: server type -1 with local type 1 returns 1, so isEglRender is false and the
        // label is "Codec"; server type 0 returns 0 and the local value is ignored.
        int type = DataCenter3.getInstance().getServerConfig().getDecoderType();
        int localType = DataCenter3.getInstance().getConfig().getLocalDecoderType();
        if (type < 0) {
            return localType;
        }
        return type;
    }

    public static boolean isEglRender() {
        // Any type except 1 counts as EGL, including 0 and any other value that comes back from
        // the local fallback.
        return getDecoderType() != 1;
    }

    public static boolean isWelvilioProtocol() {
        // This reads the config directly, without the exception fallback that getStreamProtocol
        // applies.
        return DataCenter3.getInstance().getConfig().getProtocolType() == 1
            || DataCenter3.getInstance().getConfig().getProtocolType() == 4;
    }

    public static boolean isRtcReady() {
        return isRTCReady;
    }

    public static boolean isRtcClassLoaded() {
        return rtcClasseExist;
    }

    public static boolean isLowLatencyFlag() {
        return isLowLatencyEnable;
    }

    // Load connection capability class only
    public static void loadRtcClass() {
        Class rtcEndpointClass = null;
        try {
            rtcEndpointClass = Class.forName("io.welvilio.Endpoint");
        } catch (ClassNotFoundException e) {
            VIULogger.water(VIULogger.WATER, "RTCConfig", "loadRTCClass Exception: " + VIULogger.toPrintText(e));
        }
        // True only when io.welvilio.Endpoint resolves. A missing class is logged, not thrown.
        rtcClasseExist = rtcEndpointClass != null;
        // When the class is missing, string concatenation prints the null as "null".
        String forName = "VRtcEngine.forName: " + (rtcEndpointClass != null ? rtcEndpointClass.toString() : null);
        VIULogger.water(VIULogger.INFO, "RTCConfig", forName);
    }

    /** The stream protocol under the name the access-server code uses. */
    public static int getRtcMode() {
        return getStreamProtocol();
    }

    /** Whether this side's RTC engine makes the offer when it joins the signalling room. */
    public static void setProtocolFlag(boolean isReady) {
        isRTCReady = isReady;
    }
}
