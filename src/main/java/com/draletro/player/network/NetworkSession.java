package com.draletro.player.network;

import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datareport.qualityReport.QualityReporter;
import com.draletro.core.datareport.qualityReport.helper.RttSender;
import com.draletro.core.gameFlow.GameFlow;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.StatsReportHelper;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnChangeResolutionCallBack;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnSettingCallBack;
import com.draletro.play.api.OnStreamCallBack;
import com.draletro.play.binding.video.VideoDecodeParams;
import com.draletro.player.network.logic.LsHttpController;

/**
 * The game session with the LS: startNetwork launches the game on the LS and then starts the stream
 * adapter's connection, whose result comes back here (c, notifyConnected, notifyDisconnected) and goes
 * on to the game flow. The LS requests of a running game (resolution, virtual pads, screenshots, files,
 * restart, base info) go through the same LS.
 */
public class NetworkSession extends VideoDecodeParams implements com.limelight.lightstream.a {
    private static final String TAG = "NetworkSession";
    /**
     * RTT probes on a connected stream: one each period, unanswered after the timeout (RttSender ticks once a
     * second); each echo's RTT goes to the session's quality report and, with the stream's loss, to the app.
     */
    private static final int RTT_PERIOD_MS = 1000;
    private static final int RTT_TIMEOUT_MS = 3000;
    private final LsHttpController lsHttpController = new LsHttpController();
    private volatile boolean connected;
    /** Between startConnection and the adapter's first answer: a drop then is a failed connection. */
    private volatile boolean connecting;
    private NetworkCallBack networkCallBack;

    /** Told when the stream connects or drops. */
    public interface NetworkCallBack {
        void onConnected(boolean connected);
    }

    public void startNetwork() {
        lsHttpController.launchGame(new LsHttpController.LaunchCallBack() {
            @Override
            public void onFailed() {
                GameFlow.getInstance().onLaunchFailed(lsHttpController.isLsUnreachable());
            }

            @Override
            public void onSuccess(long launchTime) {
                DataCenter3.getInstance().getSession().setLaunchSuccess(true);
                DataCenter3.getInstance().getPlayer().launched = true;
                connect();
            }
        });
    }

    private void connect() {
        ConnectionBridge connection = AdapterRegistry.getConnection();
        if (connection == null) {
            VIULogger.water(VIULogger.ERROR, TAG, "no stream adapter to connect");
            GameFlow.getInstance().onConnectFailed(-1);
            return;
        }
        DataCenter2 session = DataCenter3.getInstance().getSession();
        StreamData stream = DataCenter3.getInstance().getStreamData();
        connecting = true;
        connection.setupBridge(this);
        connection.startConnection(session.getLsHostIp(), session.getVideoPort(), "", "", stream.width, stream.height,
                stream.fps, stream.bitrateKbps, session.useH265 ? 1 : 0, 0, 0, false, false, 2, 48000, null, null,
                0, 0, 0L, 0, false, 0, session.getControlSessionId(), session.getFlowId(), "", 0);
    }

    /** The adapter's answer to startConnection: 0 when the stream is up. */
    @Override
    public void c(int result) {
        if (result == 0) {
            notifyConnected(0);
        } else {
            connecting = false;
            GameFlow.getInstance().onConnectFailed(result);
        }
    }

    @Override
    public void notifyConnected(int type) {
        connecting = false;
        connected = true;
        DataCenter3.getInstance().getSession().setLsConnected(true);
        RttSender.getInstance().start(RTT_PERIOD_MS, RTT_TIMEOUT_MS, 0, new RttSender.RttListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onSend(long timestamp) {
            }

            @Override
            public void onRtt(long sendMs, int delay) {
                QualityReporter.getInstance().getCollector().recordRtt(delay);
                APPListenerHelper.getInstance().dispatchOnPlayNetStatusListener(delay,
                        DataCenter3.getInstance().getStreamData().getLossRate());
            }
        });
        TimeoutManager.getInstance().addTimer(TimeoutKeys.buildClassIdKey("RTTSender"), 1000, -1,
                (name, time) -> RttSender.getInstance().tick());
        StatsReportHelper.getInstance().startStatsReport();
        if (networkCallBack != null) networkCallBack.onConnected(true);
        GameFlow.getInstance().onStreamConnected();
    }

    @Override
    public void notifyDisconnected(long reason) {
        boolean failed = connecting;
        connecting = false;
        connected = false;
        DataCenter3.getInstance().getSession().setLsConnected(false);
        RttSender.getInstance().stop();
        StatsReportHelper.getInstance().stopStatsReport();
        if (networkCallBack != null) networkCallBack.onConnected(false);
        if (failed) GameFlow.getInstance().onConnectFailed((int) reason);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isPlaying() {
        return connected && DataCenter3.getInstance().getSession().isLaunchSuccess();
    }

    public String getSessionId() {
        return DataCenter3.getInstance().getSession().getControlSessionId();
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }

    /** Pauses (true) or resumes the stream on the adapter; false when no stream is up. */
    public boolean setStreamPaused(boolean pause) {
        ConnectionBridge connection = AdapterRegistry.getConnection();
        if (connection == null || !connected) return false;
        connection.setPaused(pause);
        return true;
    }

    public void pauseNetwork() {
        setStreamPaused(true);
    }

    public void resumeNetwork() {
        setStreamPaused(false);
    }

    /** Ends the launch in flight and the stream connection. */
    public void stopNetwork() {
        lsHttpController.cancelLaunch();
        connecting = false;
        ConnectionBridge connection = AdapterRegistry.getConnection();
        if (connection != null) connection.stopConnection();
        notifyDisconnected(0L);
    }

    /** Ends the session: the network stops and the LS is told that the game is left. */
    public void stopSession() {
        stopNetwork();
        lsHttpController.quitGame();
    }

    public void changeResolution(int width, int height, int forceHeight, OnChangeResolutionCallBack callBack) {
        lsHttpController.changeResolution(width, height, forceHeight, callBack);
    }

    /** Adds a virtual pad on the LS. */
    public void requestStream(String vpadName, int dpadId, OnStreamCallBack callBack) {
        lsHttpController.addVPad(vpadName, dpadId, callBack);
    }

    /** Removes a virtual pad from the LS. */
    public void setStreamSetting(int vpadId, int dpadId, OnSettingCallBack callBack) {
        lsHttpController.removeVPad(vpadId, dpadId, callBack);
    }

    /** Saves the named screenshot file of the LS into a folder. */
    public void sendCommand(String fileName, String dir, OnResultCallBack callBack) {
        lsHttpController.saveScreenshotFile(fileName, dir, callBack);
    }

    /** Downloads the named file of the LS to a path. */
    public void sendFile(String fileName, String savePath, OnFileDataCallBack callBack) {
        lsHttpController.downloadFileData(fileName, savePath, callBack);
    }

    /** Sends the app's base info to the LS. */
    public void setCallBack(BaseCallBack callBack) {
        lsHttpController.updateBaseInfo(callBack);
    }

    public void setRestartCallBack(OnRestartGameCallBack callBack) {
        lsHttpController.restartGame(callBack);
    }

    /** Takes a screenshot of the game on the LS. */
    public void setScreenshotCallBack(OnScreenshotCallBack callBack) {
        lsHttpController.takeScreenshot(callBack);
    }

    public String getScreenshotUrl() {
        return lsHttpController.getScreenshotUrl();
    }
}
