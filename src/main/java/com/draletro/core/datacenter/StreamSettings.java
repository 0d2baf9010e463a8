/*
 * Holds debug, logging, decoding and session options for the stream, along with a bounded
 * in-memory log buffer. Most members are plain values whose setters log the change. Several int
 * options start at -1 in the constructor, and their getters return -1 until a setter runs.
 * sendDebugConfig posts a JSON options object over HTTPS to the session's LS host and shows the
 * outcome as a toast on the main thread. resetState, which DataCenter3.releaseAll calls, clears
 * only some of the flags.
 */
package com.draletro.core.datacenter;

import android.util.Log;
import android.widget.Toast;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.dns.CommonDns;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.HttpCallback2;
import com.draletro.play.utils.NetWorkRetryUtils;
import com.draletro.play.utils.OkHttpEventListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamSettings {

    public int debugLevel;
    public boolean debugActive;
    public boolean controlEnabled;
    public int testConfig;
    public boolean debugDumpEnabled;

    public boolean debugSending;

    public List<String> logLines;
    public boolean debugRecording;

    public long lastLogTime;
    public long logTimeout;
    public boolean debugLoggingEnabled;
    public boolean inputLogEnabled;
    public boolean controlLogEnabled;

    /**
     * Clears only these seven fields. The log buffer, maxRetry, codec, render and pacing options
     * and the other values keep whatever they held.
     */
    public void resetState() {
        debugActive = false;
        debugLevel = 0;
        controlEnabled = false;
        testConfig = 0;
        debugSending = false;
        renderFlag = false;
        sessionFlag = false;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Synchronized, and it trims after appending. The buffer therefore holds at most maxLogLines
     * entries, and adding a 21st line removes the oldest.
     */
    public synchronized void addLog(String line) {
        logLines.add(line);

        if (logLines.size() > maxLogLines)
            logLines.remove(0);
    }

    private int maxLogLines = 20;
    public boolean statsEnabled;
    private int maxRetry;
    private boolean activeChangeStream;
    private int debugVPadNum;
    private int renderType;
    private int codecType;
    private int pacingMode;
    @Deprecated
    private boolean av1Support;
    private int debugDecode;
    private int videoDecodeDispatchAsync;
    public boolean pacingEnabled;
    private boolean debugMobileAvUp;
    public boolean sessionAudioEnabled;
    public boolean renderFlag;
    public boolean sessionFlag;
    public int bitrateH;
    private boolean sessionReady;

    public void setSupportedCodes(HashSet<Integer> supportedCodes) {
        this.supportedCodes = supportedCodes;
    }

    /**
     * Stays null until setSupportedCodes runs. The getter returns the same set instance that was
     * passed in.
     */
    private HashSet<Integer> supportedCodes;

    /**
     * -1 marks an int option the caller has not set.
     */
    public StreamSettings() {
        renderType = -1;
        pacingMode = -1;
        codecType = -1;
        av1Support = false;
        maxRetry = -1;
        debugVPadNum = -1;
        debugDumpEnabled = false;
        debugLevel = 0;
        debugDecode = -1;
        videoDecodeDispatchAsync = -1;
        logLines = new ArrayList<>();
        debugRecording = false;
        debugSending = false;
        lastLogTime = 0;
        logTimeout = 0;
        controlEnabled = false;
        sessionReady = false;
        controlLogEnabled = false;
    }

    public void sendDebugConfig(boolean open) {
        // Builds a new client for each call, with 3 retries and CommonDns resolution.
        NetWorkRetryUtils okHttpUtils = new NetWorkRetryUtils.Builder().setRetryCount(3).setDns(new CommonDns()).build2();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("flowId", DataCenter3.getInstance().getSession().flowId);
            JSONObject infoObj = new JSONObject();

            // The same flag (1 when open, 0 otherwise) goes to all five debug options.
            infoObj.put("debugMouseButton", open ? 1 : 0);
            infoObj.put("debugMouseCursorInfo", open ? 1 : 0);
            infoObj.put("debugMouseMoveSmooth", open ? 1 : 0);
            infoObj.put("debugTouchEvnet", open ? 1 : 0);
            infoObj.put("debugControlInput", open ? 1 : 0);

            jsonObj.put("options", infoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Host and port come from the current session. If buildUrl throws, the exception is
            // printed by the outer catch and nothing is sent.
            String url = buildUrl(DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getPortInfoOrDefault());
            VIULogger.water(VIULogger.WATER, "DebugData", "address:" + url + ",content:" + jsonObj.toString());
            okHttpUtils.postAsync(url, jsonObj.toString(),
                    new HttpCallback2() {
                        @Override
                        public void onFailure(final int retCode, final String msg) {
                            // When open is false, failures are ignored; success below is logged
                            // but not shown.
                            if (!open) {
                                return;
                            }
                            // Toasts are posted to the main thread because the HTTP callback may
                            // run on another thread, and Toast needs a Looper thread.
                            AppExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GlobalData.getContext(), "开启LS日志失败,retCode" + retCode + ",msg:" + msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final String rsp, long sendLsRequestTime) {
                            VIULogger.water(VIULogger.WATER, "DebugData", "onSuccess: rsp" + rsp);
                            if (!open) {
                                return;
                            }
                            try {
                                JSONObject obj = new JSONObject(rsp);
                                // optInt returns 0 when the key is missing, so a JSON body without
                                // code counts as success. A body that is not JSON is printed and
                                // shows no toast.
                                final int code = obj.optInt("code");
                                if (code == 0) {
                                    AppExecutors.mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(GlobalData.getContext(), "开启LS日志成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    AppExecutors.mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(GlobalData.getContext(), "开启LS日志失败,code" + code, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public OkHttpEventListener getEventListener() {
                            return null;
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setActiveChangeStream(boolean activeChangeStream) {
        VIULogger.water(Log.DEBUG, "DebugData", "API-> setActiveChangeStream=" + activeChangeStream);
        this.activeChangeStream = activeChangeStream;
    }

    public void setDebugDecode(int debugDecode) {
        VIULogger.water(Log.DEBUG, "DebugData", "API-> setDebugDecode=" + debugDecode);
        this.debugDecode = debugDecode;
    }

    public int getDebugDecode() {
        return debugDecode;
    }

    @Deprecated
    public void setAv1Support(boolean av1Support) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setAv1Support=" + av1Support);
        this.av1Support = av1Support;
    }

    public void setDebugVPadNum(int debugVPadNum) {
        VIULogger.water(Log.DEBUG, "DebugData", "API-> setDebugVPadNum=" + debugVPadNum);
        this.debugVPadNum = debugVPadNum;
    }

    public HashSet<Integer> getSupportedCodes() {
        return supportedCodes;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public void setControlLogEnable(boolean enable) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setControlLogEnable=" + enable);
        this.controlLogEnabled = enable;
    }

    public int getDebugVPadNum() {
        return debugVPadNum;
    }

    public void setPacingMode(int pacingMode) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setPacingMode=" + pacingMode);
        this.pacingMode = pacingMode;
    }

    public void setPacingEnabled(boolean pacingEnabled) {
        this.pacingEnabled = pacingEnabled;
    }

    public int getCodecType() {
        return codecType;
    }

    public void setRenderType(int renderType) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setRenderType=" + renderType);
        this.renderType = renderType;
    }

    public void setDebugMobileAvUp(boolean debugMobileAvUp) {
        VIULogger.water(Log.DEBUG, "DebugData", "API-> setDebugMobileAvUp=" + debugMobileAvUp);
        this.debugMobileAvUp = debugMobileAvUp;
    }

    public void setTestConfig(int testConfig) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setTestConfig=" + testConfig);
        this.testConfig = testConfig;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    /**
     * Each line is prefixed with a newline, so ["a","b"] gives "\na\nb", and an empty buffer gives
     * "".
     */
    public String getLogText() {
        String text = "";
        for (int i = 0; i < logLines.size(); i++) {
            text += "\n" + logLines.get(i);
        }
        return text;
    }

    String buildUrl(String host, int port) throws IOException {
        try {
            URI uri = new URI("https", null, host, port, "/lsSetoptions", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public void setInputLogEnable(boolean enable) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setInputLogEnable=" + enable);
        this.inputLogEnabled = enable;
    }

    public void setVideoDecodeDispatchAsync(int async) {
        VIULogger.water(Log.DEBUG, "DebugData", "API-> setVideoDecodeDispatchAsync=" + async);
        this.videoDecodeDispatchAsync = async;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setSessionReady(boolean sessionReady) {
        this.sessionReady = sessionReady;
    }

    public int getVideoDecodeDispatchAsync() {
        return videoDecodeDispatchAsync;
    }

    public void setDebugDumpEnabled(boolean debugDumpEnabled) {
        this.debugDumpEnabled = debugDumpEnabled;
    }

    @Deprecated
    public boolean getAv1Support() {
        return av1Support;
    }

    public boolean isPacingEnabled() {
        return pacingEnabled;
    }

    public boolean isDebugMobileAvUp() {
        return debugMobileAvUp;
    }

    public boolean isSessionReady() {
        return sessionReady;
    }

    public boolean isDebugDumpEnabled() {
        return debugDumpEnabled;
    }
    public int areaType;
    public boolean beLaunchExternalParams;
    public boolean cloudKey;
    public boolean cloudSession;
    public boolean dumpFrameStat;
    public boolean enableVideoDownlinkProcess;
    public boolean hevcEnabled;
    public boolean inBeta;
    public long initTime;
    public boolean isPhone;
    public long launchSuccessTime;
    public boolean logStickInput;
    public int lsCodec;
    public boolean pingEnabled;
    public boolean showDebugInfo;
    public boolean showPts;
    public int timeStamp;
    public boolean useLowLatencyNotify;
    public boolean vimId;
    private Integer acResolutionValue;
    private boolean autoRecoverValue;
    private boolean avChannelDebugValue;
    private boolean beSocketPortUsedValue;
    private Integer cacheRotateValue;
    private Integer clientCountValue;
    private int decodeOptionValue;
    private Integer defaultTvMouseModeValue;
    private boolean enableAudioDownlinkProcessValue;
    private Integer gameIdValue;
    private Integer keyMatchSolutionValue;
    private int localDecoderTypeValue;
    private boolean localSessionActiveValue;
    private boolean logEnabledValue;
    private boolean lowLatencyEnabledValue;
    private boolean lsConnectedValue;
    private boolean quickClickValue;
    private boolean resourceDomainValue;
    private boolean statsLogEnabledValue;
    private HashSet<?> supportedGamesValue;
    private int touchModeValue;
    private Integer uGameIdValue;
    private boolean useH265Value;
    private int videoStreamTargetBitrateLevelValue;
    /**
     * No code in this class assigns the fields behind these int and boolean getters, so here they
     * report 0 or false.
     */
    public int getDecodeOption() { return decodeOptionValue; }
    public int getLocalDecoderType() { return localDecoderTypeValue; }
    /** The stream protocol of the session: the backend's, else the one the app set (see DataCenter). */
    public int getProtocolType() {
        return DataCenter3.getInstance().getControl().resolveStreamProtocol();
    }
    public int getTouchMode() { return touchModeValue; }
    public int getVideoStreamTargetBitrateLevel() { return videoStreamTargetBitrateLevelValue; }
    public boolean isAvChannelDebug() { return avChannelDebugValue; }
    public boolean isLogEnabled() { return logEnabledValue; }
    public boolean isLowLatencyEnabled() { return lowLatencyEnabledValue; }
    public boolean isStatsLogEnabled() { return statsLogEnabledValue; }
    public void setAcResolution(Integer acResolution) { this.acResolutionValue = acResolution; }
    public void setAutoRecover(boolean autoRecover) { this.autoRecoverValue = autoRecover; }
    public void setBeSocketPortUsed(boolean beSocketPortUsed) { this.beSocketPortUsedValue = beSocketPortUsed; }
    public void setCacheRotate(Integer cacheRotate) { this.cacheRotateValue = cacheRotate; }
    public void setClientCount(Integer clientCount) { this.clientCountValue = clientCount; }
    public void setDefaultTvMouseMode(Integer defaultTvMouseMode) { this.defaultTvMouseModeValue = defaultTvMouseMode; }
    public void setEnableAudioDownlinkProcess(boolean enableAudioDownlinkProcess) { this.enableAudioDownlinkProcessValue = enableAudioDownlinkProcess; }
    public void setGameId(Integer gameId) { this.gameIdValue = gameId; }
    public void setKeyMatchSolution(Integer keyMatchSolution) { this.keyMatchSolutionValue = keyMatchSolution; }
    public void setLocalSessionActive(boolean localSessionActive) { this.localSessionActiveValue = localSessionActive; }
    public void setLsConnected(boolean lsConnected) { this.lsConnectedValue = lsConnected; }
    public void setQuickClick(boolean quickClick) { this.quickClickValue = quickClick; }
    public void setResourceDomain(boolean resourceDomain) { this.resourceDomainValue = resourceDomain; }
    public void setSupportedGames(HashSet<?> supportedGames) { this.supportedGamesValue = supportedGames; }
    public void setUGameId(Integer uGameId) { this.uGameIdValue = uGameId; }
    public void setUseH265(boolean useH265) { this.useH265Value = useH265; }
}
