/*
 * Sends HTTPS requests to the LS host and port held in the DataCenter3 session. These cover the
 * launch handshake and the change-resolution, base-info, restart, screenshot, file, virtual pad
 * and cancel calls. launchGame runs sendLaunchRequest on its own thread; that method builds the
 * JSON body and hands it to doLaunch, which posts it, copies the reply into the session and
 * retries once with refreshed forward addresses. While a launch post runs, its client sits in a
 * volatile field so cancelLaunch can reach it and interrupt the launch thread, and doLaunch turns
 * that into the -9999 result. The other requests build a JSON or form body from DataCenter3, post
 * it on a new thread or the network executor, and answer through the caller's callback on that
 * background thread.
 */
package com.draletro.player.network.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.exception.LaunchException;
import com.draletro.core.common.log.LogUtils2;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.network.http.HttpListenerFactory;
import com.draletro.core.network.http.HttpLoggingHelper;
import com.draletro.core.utils.CallerUtils;
import com.draletro.core.utils.CodecUtils;
import com.draletro.core.utils.DecoderUtils;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.ColorSpaceMapper;
import com.draletro.play.api.OnChangeResolutionCallBack;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnSettingCallBack;
import com.draletro.play.api.OnStreamCallBack;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoHelper;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.NetWorkUtils;
import com.draletro.play.utils.StepEventListener;
import com.draletro.player.network.bean.AddVPadResponse;
import com.draletro.player.network.bean.RemoveVPadResponse;
import com.draletro.player.network.http.HttpClient;
import com.draletro.player.network.http.ResponseEntity;
import com.draletro.player.utils.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * launchAttempts, launchThread, launchStartTime and httpClient are instance fields shared by every
 * launch started on this instance. A second launchGame overwrites launchThread and resets the
 * counter even while an earlier launch thread may still be running.
 */
public class LsHttpController {
    private static String LOG_TAG = "LsHttp";
    /**
     * Set by doLaunch to the client whose post is running and cleared in its finally block. It is
     * volatile so that cancelLaunch, called from another thread, sees the current client.
     */
    private volatile HttpClient httpClient;
    /**
     * Set to true in the launch thread once a launch returns a non-negative result. quitGame sends
     * the cancel request only while it is true.
     */
    private boolean launched = false;
    /**
     * Incremented at the top of each doLaunch call, including the recursive retry. It is reset to
     * 0 by launchGame and again by sendLaunchRequest. After a success, a value above 1 means the
     * retry succeeded, which selects the retry-success report code.
     */
    private int launchAttempts = 0;
    /**
     * doLaunch retries only while launchAttempts is below this value. With 2, a launch posts at
     * most twice: a LaunchException on the first post triggers one retry, and a second failure
     * returns -1.
     */
    private final int maxLaunchAttempts = 2;
    /**
     * The thread started by launchGame. cancelLaunch interrupts it only while it is still alive.
     */
    Thread launchThread;
    /**
     * Wall-clock millis taken when the launch thread starts running. It is passed to both success
     * report codes.
     */
    long launchStartTime = 0;

    //是否正在重启游戏中的表示位
    private volatile boolean restartInProgress = false;
    /** Set when the last launch got no answer from the LS (no connection, or an HTTP error). */
    private volatile boolean lsUnreachable;

    /**
     * Result of launchGame, called on the launch thread. onSuccess receives doLaunch's
     * non-negative result, which is the startupWaitSeconds from the launch reply. onFailed carries
     * no reason, and a cancelled launch calls neither method.
     */
    public interface LaunchCallBack {
        void onFailed();

        void onSuccess(long launchTime);
    }

    private String buildUri(String path) throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), path, null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * Appends params as a query string in the map's iteration order, joining pairs with & and
     * URL-encoding only the values as UTF-8 (URLEncoder turns a space into +). Example: url U with
     * flowId "a b" and sdkVersion 1 gives U?flowId=a+b&sdkVersion=1, or the pairs reversed, since
     * a HashMap has no fixed order. An empty map yields U? and a null value makes encode throw.
     */
    private String buildUrlWithParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) {
                builder.append("&");
            }
            builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            i++;
        }
        return String.format("%s?%s", url, builder.toString());
    }

    /**
     * Re-puts the forward address and port fields into the launch request under the same keys and
     * rules as sendLaunchRequest. It selects the IPv4 and IPv6 addresses again from the current
     * domain entity and returns the serialized body for the retry. jsonRequest is changed in
     * place. With no domain entity the body is returned unchanged, and on a JSONException it
     * returns null so doLaunch falls back to the previous body.
     */
    private String appendForwardParams(JSONObject jsonRequest) {
        DomainParseEntity domainParseEntity = DataCenter3.getInstance().getSession().getDomainEntity();
        if (domainParseEntity != null) {
            CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = domainParseEntity.mAddressUseStatuses;
            try {
                jsonRequest.put("forwardIp", DataCenter3.getInstance().getSession().selectAddress(mAddressUseStatuses, AddressUseStatus.ConnectType.ipv4).getAddress());
                jsonRequest.put("forwardIpV6", DataCenter3.getInstance().getSession().selectAddress(mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).getAddress());
                jsonRequest.put("forwardPortType", domainParseEntity.portType);
                // portType 0 sends the session's single forward port for both families. Any other
                // value sends the entity's per-port map instead, and the two plain port keys are
                // not put.
                if (domainParseEntity.portType == 0) {
                    jsonRequest.put("forwardPort", DataCenter3.getInstance().getSession().getForwardPort());
                    jsonRequest.put("forwardPortV6", DataCenter3.getInstance().getSession().getForwardPort());
                } else {
                    jsonRequest.put("forwardPortMap", domainParseEntity.getForwardPortJson());
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return jsonRequest.toString();
    }

    /**
     * Peeks at the start of a download body to tell a JSON error reply from file content. It reads
     * once, up to 1024 bytes, and returns true only if those bytes parse as a JSON object. A
     * non-JSON start, a JSON object cut off at the read boundary, or an empty stream (read returns
     * -1 and the write then throws) all give false. The finally block resets to the mark, so the
     * caller reads the body from its first byte either way.
     */
    private boolean isErrorResponse(BufferedInputStream input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The read limit covers the at most 1024 bytes read below, so the reset in finally
            // stays valid.
            input.mark(1025);
            byte[] bytes = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len = input.read(bytes);
            byteArrayOutputStream.write(bytes, 0, len);
            byteArrayOutputStream.flush();

            String s = byteArrayOutputStream.toString();
            // Only whether parsing succeeds matters; the parsed object is discarded.
            new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            input.reset();
        }
        //正确的json格式，就是下载的错误结果了
        return true;
    }

    // ---------------------------- START LAUNCH ----------------------------
    private boolean isSharpeningSupported() {
        // Any decoder type other than 0 disables sharpening at once. With type 0, it returns true
        // when there is no cloud config or body, or when the blacklist is null or empty. Otherwise
        // it returns false exactly when the fingerprint brand-model-board-hardware equals a
        // blacklist entry ignoring case; for example, entry acme-x1-b1-hw1 matches fingerprint
        // ACME-X1-B1-HW1.
        int decoderType = RtcConfig.getDecoderType();
        if (decoderType != 0) {
            VIULogger.water(VIULogger.DEBUG, LOG_TAG, "Non OpenGL rendering : " + decoderType);
            return false;
        }

        List<String> deviceBlackList;
        if (CloudConfigCenter.getInstance().getConfig() != null && CloudConfigCenter.getInstance().getConfig().getBody() != null) {
            deviceBlackList = CloudConfigCenter.getInstance().getConfig().getBody().getSharpeningDeviceBlackList();
            DeviceInfoEntity deviceInfoEntity = DeviceInfoHelper.getInstance().collectDeviceInfo();
            String deviceFinger = deviceInfoEntity.brand + "-" + deviceInfoEntity.model + "-" + deviceInfoEntity.board + "-" + deviceInfoEntity.hardware;
            VIULogger.water(VIULogger.DEBUG, LOG_TAG, "deviceFinger: " + deviceFinger);
            if (deviceBlackList == null || deviceBlackList.size() == 0) {
                return true;
            }
            boolean inBlackList = false;
            for (int i = 0; i < deviceBlackList.size(); i++) {
                if (deviceFinger.equalsIgnoreCase(deviceBlackList.get(i))) {
                    inBlackList = true;
                    break;
                }
            }
            return !inBlackList;
        } else {
            return true;
        }
    }

    /**
     * Posts the launch body once and, on retCode 0, copies session ids, codec, signal, engine and
     * vpad settings into DataCenter3, then returns startupWaitSeconds. A missing or unparsable
     * reply, or a non-zero retCode, throws a LaunchException that is caught below and retried once
     * by recursion. An IOException is not retried and marks the LS unreachable. The method returns
     * -9999 when interrupted or cancelled and -1 for every other failure.
     */
    public long doLaunch(HttpClient httpClient, String lsLaunchRequest, JSONObject jsonRequest) {

        // Checked before the attempt is counted, so a launch interrupted before or between
        // attempts neither posts nor counts.
        if (Thread.currentThread().isInterrupted()) {
            VIULogger.water(VIULogger.ERROR, LOG_TAG, "thread interrupted, ready to exit");
            return -9999;
        }
        // Counted here rather than by the caller so that the recursive retry also increments it.
        // The LaunchException catch compares it with maxLaunchAttempts.
        launchAttempts++;
        // Stored before the post so that cancelLaunch can reach the client of this very request.
        this.httpClient = httpClient;
        String message = "";
        String url = "";
        try {
            url = buildLaunchUrl(DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort());

            AppReporter.getInstance().report(AppReportCode.CODE_LAUNCH_REQ_LAUNCH, "req launch app"
                    + String.format(", url:%s,body:%s", url, lsLaunchRequest));
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "req launch app"
                    + String.format(", url:%s,body:%s", url, lsLaunchRequest));
            LogUtils2.log("LS: send launch app");
            // Blocking post. An IOException thrown here skips the retry and goes to the
            // IOException catch.
            String data = httpClient.post(url, lsLaunchRequest);
            // message keeps the URL, the raw reply and the attempt number for the failure reports
            // below.
            message = "url:" + url + ",body:" + data + ",times: " + launchAttempts;
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "receive " + message);

            LsLaunchRspEntity entity = null;
            // Parse errors are swallowed so that they, like a null or empty body (for which Gson
            // returns null), reach the single null check below. That check reports the failure and
            // throws.
            try {
                entity = new Gson().fromJson(data, new TypeToken<LsLaunchRspEntity>() {
                }.getType());
            } catch (Exception e) {
            }

            if (entity == null) {
                AppReporter.getInstance().report(AppReportCode.CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED, message);
                throw new LaunchException();
            }

            // Success path: the response fields are copied into the session, stream data and
            // network state before the wait time is returned.
            if (entity.getRetCode() == 0) {
                LogUtils2.log("LS: receive launch app");
                StreamData streamData = DataCenter3.getInstance().getStreamData();
                // The colour space is recorded only when stream data exists; all the session
                // updates below run regardless.
                if (streamData != null) {
                    streamData.videoCsType = ColorSpaceMapper.getColorSpaceByValue(entity.colorSpace);
                }
                DataCenter3.getInstance().getNetwork().setLsVersion(entity.lsVersion);
                DataCenter3.getInstance().getSession().setASessionId(entity.aSessionId);
                DataCenter3.getInstance().getSession().setVSessionId(entity.vSessionId);
                DataCenter3.getInstance().getSession().setControlSessionId(entity.cSessionId);
                DataCenter3.getInstance().getSession().setWaitSecondsAfterRR1(entity.waitSecondsAfterRR1);
                DataCenter3.getInstance().getSession().setSupportInputAudio(entity.supportInputAudio);
                // An unsupported codec profile is only reported; the launch still counts as
                // successful.
                if (!VideoBinding.isCodecProfileSupported(entity.videoCodecProfile)) {
                    AppReporter.getInstance().reportCode(AppReportCode.CODE_LAUNCH_RESPONSE_LEVEL_INVALID);
                }
                DataCenter3.getInstance().getSession().setGameServerType(entity.gameServerType);
                DataCenter3.getInstance().getSession().setSupportMultiTouch(entity.supportMultiTouch);
                DataCenter3.getInstance().getSession().setSrLevel(entity.srLevel);
                DataCenter3.getInstance().getSession().setLsCodec(entity.finalCodec);
                DataCenter3.getInstance().getSession().setSceneWindows(entity.sceneWindowsEx);
                DataCenter3.getInstance().getSession().setVideoCodec(entity.videoCodec);
                DataCenter3.getInstance().getSession().setEnableAudioDownLinkProcess(entity.enableAudioDownlinkProcess);
                DataCenter3.getInstance().getSession().setEnableVideoDownLinkProcess(entity.enableVideoDownlinkProcess);
                DataCenter3.getInstance().getSession().setStandaloneDcsctpEnable(entity.useStandaloneDcSctp);
                DataCenter3.getInstance().getSession().setPlotConfig(entity.plotConfig);
                DataCenter3.getInstance().getSession().setSignalAddress(entity.signalHost, entity.signalPort);
                DataCenter3.getInstance().getSession().setEngineServer(entity.engineServerIp, entity.engineServerBasePort, entity.engineSessionKey);
                // With no label list, the support-move flag keeps its previous value. Otherwise it
                // is true only when the list contains "move".
                if (entity.supportInputLabelList != null) {
                    DataCenter3.getInstance().getSession().setSupportMove(entity.supportInputLabelList.contains("move"));
                }

                LsLaunchRspEntity.VPadInfo vPadResponseBody = entity.getVPadResponseBody();
                if (vPadResponseBody != null) {
                    DataCenter3.getInstance().getSession().setVpadCapability(vPadResponseBody.vpadCapability);
                    // The maximum pad count is stored only when vpadCapability is 1; other values
                    // leave it unchanged.
                    if (vPadResponseBody.vpadCapability == 1) {
                        DataCenter3.getInstance().getSession().setMaxVpadNum(vPadResponseBody.maxVpadNum);
                    }
                }
                // Tells app listeners the desktop width and height from the reply, using play
                // status 2066, before the method returns.
                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(
                        2066, entity.desktopWidth,
                        entity.desktopHeight, 0, "resolution changed");
                // launchGame counts any non-negative result as success, so this wait time also
                // serves as the success signal.
                return entity.startupWaitSeconds;
            } else if (entity.retCode == 1100202) {
                AppReporter.getInstance()
                        .report(
                                AppReportCode.getEnum(
                                        entity.retCode, 1002, true, "无效的游戏ID"),
                                message);
            } else {
                String div = CallerUtils.getCallerInfo(1).toString();
                AppReporter.getInstance().report(
                        AppReportCode.getEnum(entity.retCode, 2007, true, ""), message, div, true);
            }
            // Every non-zero retCode reaches this throw, so it takes the same retry path as a null
            // reply.
            throw new LaunchException();
        } catch (LaunchException e) {
            // Example: attempt 1 fails, launchAttempts is 1 and 1 < 2, so doLaunch recurses with
            // refreshed forward fields. If attempt 2 also fails, 2 < 2 is false, nothing is
            // retried, and the method falls through to return -1. An interrupted thread is never
            // retried.
            if (launchAttempts < maxLaunchAttempts && !Thread.currentThread().isInterrupted()) {
                // The retry body comes from the same jsonRequest, so every field except the
                // forward ones stays as in the first attempt.
                String retryBody = appendForwardParams(jsonRequest);
                if (retryBody == null) {
                    retryBody = lsLaunchRequest;
                }
                return doLaunch(httpClient, retryBody, jsonRequest);
            }
        } catch (IOException e) {
            // A cancelled post returns -9999 without an error report and without setting
            // lsUnreachable.
            if (isCancelled(e)) {
                VIULogger.water(VIULogger.WATER, LOG_TAG, "launch cancelled during IO");
                return -9999;
            }
            e.printStackTrace();
            message = "url:" + url + ",times: " + launchAttempts + ",exception:" + e;
            ErrorReporter.getInstance().report(("launch http execute exception," + message), 0L);
            // This is the only place the flag is set. After a launch it is therefore true only if
            // some attempt ended in a non-cancelled IOException.
            lsUnreachable = true;
        } catch (Exception e) {
            // In this branch a cancellation also sets the interrupt flag again, so the launch
            // thread's own checks see it. Any other exception is only logged and ends in -1.
            if (isCancelled(e)) {
                Thread.currentThread().interrupt();
                VIULogger.water(VIULogger.WATER, LOG_TAG, "launch cancelled");
                return -9999;
            }
            VIULogger.water(VIULogger.ERROR, LOG_TAG, "launch unexpected error: " + e.getMessage());
        } finally {
            // Clears the shared field only while it still holds the client passed to this call,
            // leaving alone a client stored by a later launch. In a retry, the inner call clears
            // the field first and this check then does nothing.
            if (this.httpClient == httpClient) {
                this.httpClient = null;
            }
        }
        // Reached after a non-cancelled IOException, an unexpected exception, or a LaunchException
        // with no retry left.
        return -1;
    }

    /**
     * Treats a throwable as a cancellation when the current thread is interrupted, or when it or
     * any cause in its chain is an InterruptedException. A message equal to Canceled, compared
     * after trimming and ignoring case, also counts. Example: an IOException with message Canceled
     * and a RuntimeException wrapping an InterruptedException both return true.
     */
    private static boolean isCancelled(Throwable t) {
        if (Thread.currentThread().isInterrupted()) {
            return true;
        }
        Throwable current = t;
        while (current != null) {
            if (current instanceof InterruptedException) {
                return true;
            }
            String message = current.getMessage();
            if (message != null && "Canceled".equalsIgnoreCase(message.trim())) {
                return true;
            }
            current = current.getCause();
        }
        return false;
    }

    /**
     * Builds the URL the same way as buildUri with path /launch, but takes host and port as
     * arguments. doLaunch passes the session's LS host and port.
     */
    String buildLaunchUrl(String host, int port) throws IOException {
        try {
            URI uri = new URI("https", null, host, port, "/launch", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END LAUNCH ----------------------------

    // ---------------------------- Start CHANGE_RESOLUTION ----------------------------
    public void changeResolution(final int desiredWidth, final int desiredHeight, final int forceHeight, final OnChangeResolutionCallBack callBack) {
        // Posts flowId, sdkVersion, the desired size, forceHeight and a fresh 10-character
        // requestId to /changeResolution. Each call starts a new thread, so the callback runs on
        // that thread. retCode 0 passes the desktop width and height from the reply to onSuccess.
        // A null parse, a non-zero retCode or any exception goes to onFailed, and a null callBack
        // is skipped on each path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String lsChangeResolutionReq = "";
                try {
                    JSONObject req = new JSONObject();
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
                    req.put("desiredWidth", desiredWidth);
                    req.put("desiredHeight", desiredHeight);
                    req.put("requestId", DeviceUtils.randomString(10));
                    req.put("forceHeight", forceHeight);
                    lsChangeResolutionReq = req.toString();

                    String url = buildChangeResolutionUrl();
                    HttpClient httpClient = new HttpClient();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "req startChangeResolution " + String.format(", url:%s,body:%s", url, lsChangeResolutionReq));
                    String data = httpClient.post(url, lsChangeResolutionReq);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp startChangeResolution,data:" + data);
                    Gson gson = new Gson();
                    ResponseEntity rspEntity = gson.fromJson(data, new TypeToken<ResponseEntity>() {
                    }.getType());
                    // Gson returns null for a null or empty body, which is reported here.
                    // Malformed JSON throws instead, and the catch passes the parse message to
                    // onFailed.
                    if (rspEntity == null) {
                        if (callBack != null) {
                            callBack.onFailed("entity reflect error");
                        }
                        return;
                    }
                    if (rspEntity.retCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(rspEntity.desktopWidth, rspEntity.desktopHeight);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(rspEntity.codeDesc);
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send startChangeResolution exception:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * URL for /changeResolution. A URISyntaxException arrives in the worker's catch as an
     * IOException and then goes to onFailed.
     */
    private String buildChangeResolutionUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/changeResolution", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END CHANGE_RESOLUTION ----------------------------

    // ---------------------------- START GET_FILE ----------------------------
    private String buildGetFileUrl() throws IOException {
        // URL for /getFile, used by both downloadFileData and saveScreenshotFile.
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/getFile", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END GET_FILE ----------------------------

    // ---------------------------- START SCREEN_SHOT ----------------------------
    private String buildScreenshotUrl() throws IOException {
        // URL for /screenshot. takeScreenshot form-posts to it, and getScreenshotUrl uses it as
        // the base of a query URL.
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/screenshot", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END SCREEN_SHOT ----------------------------

    // ---------------------------- START RESTART_GAME ----------------------------
    private String buildRestartGameUrl() throws IOException {
        // URL for /restartGame, used by restartGame.
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/restartGame", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END RESTART_GAME ----------------------------

    // ---------------------------- START UPDATE_BASE_INFO ----------------------------
    private String buildUpdateBaseInfoUrl() throws IOException {
        // URL for /updateBaseInfo, used by updateBaseInfo.
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/updateBaseInfo", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
    // ---------------------------- END UPDATE_BASE_INFO ----------------------------

    /**
     * 更新BaseInfo信息
     */
    public void updateBaseInfo(final BaseCallBack callBack) {
        // Follows the same request pattern as changeResolution. A new thread posts flowId,
        // sdkVersion and the control's baseInfo. The callback gets onSuccess on retCode 0, or
        // onFailed with codeDesc, the null-parse text or the exception message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String updateBaseInfoReq = "";
                try {
                    JSONObject req = new JSONObject();
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
                    req.put("baseInfo", DataCenter3.getInstance().getControl().getBaseInfo());
                    updateBaseInfoReq = req.toString();

                    String url = buildUpdateBaseInfoUrl();
                    HttpClient httpClient = new HttpClient();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "req startUpdateBaseInfo " + String.format(", url:%s,body:%s", url, updateBaseInfoReq));
                    String data = httpClient.post(url, updateBaseInfoReq);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp startUpdateBaseInfo,data:" + data);
                    Gson gson = new Gson();
                    ResponseEntity rspEntity = gson.fromJson(data, new TypeToken<ResponseEntity>() {
                    }.getType());
                    if (rspEntity == null) {
                        if (callBack != null) {
                            callBack.onFailed("entity reflect error");
                        }
                        return;
                    }
                    if (rspEntity.retCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(rspEntity.codeDesc);
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 重启操作
     */
    public void restartGame(final OnRestartGameCallBack callBack) {
        //正在重启的时候，不允许接口的重复调用
        synchronized (this) {
            // The check and the set sit in one synchronized block, so two concurrent calls cannot
            // both see false. The losing call returns at once without calling its callback. The
            // worker thread clears the flag on every exit: a null parse, either retCode branch,
            // and the catch.
            if (restartInProgress) {
                return;
            }
            restartInProgress = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String restartGameReq = "";
                try {
                    JSONObject req = new JSONObject();
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("gid", DataCenter3.getInstance().getSession().getGameId());
                    req.put("userId", DataCenter3.getInstance().getControl().uuid);
                    req.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
                    req.put("clientType", DataCenter3.getInstance().getControl().getClientType());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
                    restartGameReq = req.toString();

                    String url = buildRestartGameUrl();
                    HttpClient httpClient = new HttpClient();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "req restart " + String.format(", url:%s,body:%s", url, restartGameReq));
                    String data = httpClient.post(url, restartGameReq);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp restart,data:" + data);
                    Gson gson = new Gson();
                    ResponseEntity rspEntity = gson.fromJson(data, new TypeToken<ResponseEntity>() {
                    }.getType());
                    if (rspEntity == null) {
                        if (callBack != null) {
                            callBack.onFailed("entity reflect error");
                        }
                        // Cleared here because the early return skips the reset that follows the
                        // retCode branches.
                        restartInProgress = false;
                        return;
                    }
                    if (rspEntity.retCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess();
                            // The resets inside these branches are repeated by the unconditional
                            // reset after them, which also covers a null callBack.
                            restartInProgress = false;
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(rspEntity.codeDesc);
                            restartInProgress = false;
                        }
                    }
                    restartInProgress = false;
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    restartInProgress = false;
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();
    }

    // ---------------------------- START SAVE_PRINT_SCREEN_FILE ----------------------------
    public void takeScreenshot(final OnScreenshotCallBack callBack) {
        // Form-posts flowId, clientType, deviceId and sdkVersion to /screenshot on a new thread.
        // On a 2xx status the whole body goes to onSuccess as a byte array; any other status goes
        // to onFailed as an error code. Unlike the catch block, these two paths do not check
        // callBack for null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> req = new HashMap<>();
                try {
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("clientType", DataCenter3.getInstance().getControl().getClientType());
                    req.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);

                    String url = buildScreenshotUrl();
                    HttpClient httpClient = new HttpClient();
                    Response response = httpClient.postForm(url, req);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp startPrintScreen,data:" + response.code());
                    if (response.isSuccessful()) {
                        byte[] bytes = response.body().bytes();
                        callBack.onSuccess(bytes);
                    } else {
                        callBack.onFailed("errorCode: " + response.code());
                    }
                    // On success the body has already been read into memory, so this close ends
                    // the response in both branches.
                    response.body().close();
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();
    }
    // ---------------------------- END SAVE_PRINT_SCREEN_FILE ----------------------------


    // ---------------------------- START LAUNCH GAME ----------------------------
    public void launchGame(final LaunchCallBack callBack) {
        // Runs on the caller's thread: it resets the attempt counter and the unreachable flag and
        // sets the stream status to launch before the worker starts. The worker thread, named
        // LsLaunchGame, is stored in launchThread before start so that cancelLaunch can interrupt
        // it.
        VIULogger.water(VIULogger.INFO, LOG_TAG, "API-> launchGame");
        launchAttempts = 0;
        lsUnreachable = false;
        DataCenter3.getInstance().getStreamData().setConnectStatus(StreamData.LsConnectStatus.launch);
        launchThread = new Thread("LsLaunchGame") {
            public void run() {
                try {
                    launchStartTime = System.currentTimeMillis();
                    // Blocks for the whole launch, including the retry. -9999 means cancelled and
                    // ends the thread without any callback; any other negative value is treated as
                    // a failure.
                    long launchResult = sendLaunchRequest();
                    if (launchResult == -9999) {
                        VIULogger.water(VIULogger.ERROR, LOG_TAG, "thread exit");
                        return;
                    }
                    if (launchResult < 0) {
                        ErrorReporter.getInstance().report("Failed to launch application", 0L);
                        throw new LaunchException();
                    } else {
                        // launchAttempts still holds the count from doLaunch, so 2 here means the
                        // first attempt failed and the retry succeeded.
                        if (launchAttempts > 1) {
                            AppReporter.getInstance().report(AppReportCode.CODE_START_STREAM_LAUNCH_RETRY_SUCC, "", 0, 0, "",
                                    launchStartTime);
                        } else {
                            AppReporter.getInstance().report(AppReportCode.CODE_START_STREAM_LAUNCH_SUCC, "", 0, 0, "",
                                    launchStartTime);
                        }
                    }
                    // Set before the IPv6 reports and the callback, so quitGame works from this
                    // point on.
                    launched = true;
                    DataCenter3.getInstance().getSettings().launchSuccessTime = System.currentTimeMillis();

                    // An IPv6 stream is reported directly. Otherwise, and only when IPv6 is
                    // enabled, the first matching reason is reported: IPv4 domain parse failure,
                    // missing IPv6 address, or neither family connecting. At most one of these is
                    // reported.
                    if (DataCenter3.getInstance().getSession().isIpv6Stream()) {
                        AppReporter.getInstance().reportCode(AppReportCode.CODE_IPV6_STREAM);
                    } else if (DataCenter3.getInstance().getControl().ipv6Enabled) {
                        if (DataCenter3.getInstance().getSession().isIpv4DomainParseFailed()) {//IPv4 域名解析失败
                            AppReporter.getInstance().reportCode(AppReportCode.CODE_IPV4_DOMAIN_PARSE_FAILED);
                        } else if (DataCenter3.getInstance().getSession().isIpv4DomainNotExistIpv6()) {//IPv4地址不存在 IPv6 域名异常
                            AppReporter.getInstance().reportCode(AppReportCode.CODE_IPV4_DOMAIN_NOT_EXIST_IPV6);
                        } else if (DataCenter3.getInstance().getSession().isIpv4Ipv6NotConnect()) {//IPv6 与 IPv4 均无法连接
                            AppReporter.getInstance().reportCode(AppReportCode.CODE_IPV4_IPV6_NOT_CONNECT);
                        }
                    }
                    if (callBack != null)
                        callBack.onSuccess(launchResult);
                } catch (LaunchException e) {
                    if (callBack != null)
                        callBack.onFailed();
                } catch (Exception e) {
                    // A LaunchException from the negative-result branch or from
                    // sendLaunchRequest's JSON handling goes to onFailed in the catch above. Here
                    // a cancellation returns silently after setting the interrupt flag again, and
                    // any other exception calls onFailed.
                    if (isCancelled(e)) {
                        Thread.currentThread().interrupt();
                        VIULogger.water(VIULogger.WATER, LOG_TAG, "launch cancelled");
                        return;
                    }
                    VIULogger.water(VIULogger.ERROR, LOG_TAG, "launch unexpected error: " + e.getMessage());
                    if (callBack != null)
                        callBack.onFailed();
                }
            }
        };
        launchThread.start();
    }

    /**
     * False from the start of each launchGame until a non-cancelled IOException in doLaunch sets
     * it. It reflects only the most recent launch.
     */
    public boolean isLsUnreachable() {
        return lsUnreachable;
    }

    /**
     * Posts flowId, the session's control session id, dpadId and vpadName to /addVPad2. It runs on
     * the shared network executor rather than a new thread. The parsed AddVPadResponse goes to
     * onSuccess on retCode 0 and its codeDesc to onFailed otherwise; a null parse or any exception
     * also calls onFailed.
     */
    public void addVPad(final String vpadName, final int dpadId, final OnStreamCallBack callBack) {
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                String lsAddVPadReq = "";
                try {
                    JSONObject req = new JSONObject();
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("cSessionId", DataCenter3.getInstance().getSession().getControlSessionId());
                    req.put("dpadId", dpadId);
                    req.put("vpadName", vpadName);
                    lsAddVPadReq = req.toString();

                    String url = buildUri("/addVPad2");
                    HttpClient httpClient = new HttpClient();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "req addVPadLsHttp " + String.format(", url:%s,body:%s", url, lsAddVPadReq));
                    String data = httpClient.post(url, lsAddVPadReq);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp addVPadLsHttp, " + data);
                    Gson gson = new Gson();
                    AddVPadResponse addVPadResponse = gson.fromJson(data, AddVPadResponse.class);
                    if (addVPadResponse == null) {
                        if (callBack != null) {
                            callBack.onFailed("entity reflect error");
                        }
                        return;
                    }
                    if (addVPadResponse.getRetCode() == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(addVPadResponse);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(addVPadResponse.getCodeDesc());
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send addVPadLsHttp exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Mirrors addVPad for /removeVPad2, sending vpadId and dpadId and passing the parsed
     * RemoveVPadResponse to onSuccess. The cSessionId sent by both calls is the session value that
     * doLaunch stores from a successful launch reply.
     */
    public void removeVPad(final int vpadId, final int dpadId, final OnSettingCallBack callBack) {
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                String lsRemoveVPadReq = "";
                try {
                    JSONObject req = new JSONObject();
                    req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
                    req.put("cSessionId", DataCenter3.getInstance().getSession().getControlSessionId());
                    req.put("vpadId", vpadId);
                    req.put("dpadId", dpadId);
                    lsRemoveVPadReq = req.toString();

                    String url = buildUri("/removeVPad2");
                    HttpClient httpClient = new HttpClient();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "req freeVPadLsHttp " + String.format(", url:%s,body:%s", url, lsRemoveVPadReq));
                    String data = httpClient.post(url, lsRemoveVPadReq);
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp freeVPadLsHttp, " + data);
                    Gson gson = new Gson();
                    RemoveVPadResponse removeVPadResponse = gson.fromJson(data, RemoveVPadResponse.class);
                    if (removeVPadResponse == null) {
                        if (callBack != null) {
                            callBack.onFailed("entity reflect error");
                        }
                        return;
                    }
                    if (removeVPadResponse.getRetCode() == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(removeVPadResponse);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(removeVPadResponse.getCodeDesc());
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send freeVPadLsHttp exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * URL for /cancel, which quitApp posts to.
     */
    String buildCancelUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter3.getInstance().getSession().getLsHostIp(), DataCenter3.getInstance().getSession().getLsPort(), "/cancel", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * The shared client is read once into a local so that doLaunch's finally cannot null the field
     * between the null check and cancel(). Once the launch thread is interrupted, isCancelled
     * treats any exception handled in doLaunch as a cancellation. doLaunch then returns -9999, and
     * launchGame's thread exits without a callback.
     */
    public void cancelLaunch() {
        try {
            HttpClient client = this.httpClient;
            if (client != null) {
                client.cancel();
            }
            if (launchThread != null && launchThread.isAlive()) {
                launchThread.interrupt();
            }
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, LOG_TAG, "cancel launch error");
        }
    }

    /**
     * 获取截屏文件下载信息
     */
    public String getScreenshotUrl() {
        // Builds a /screenshot URL that carries the same four fields as takeScreenshot in its
        // query string, using buildUrlWithParams. It returns an empty string when any step throws,
        // including a null field value.
        try {
            Map<String, String> req = new HashMap<>();
            req.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
            req.put("clientType", DataCenter3.getInstance().getControl().getClientType());
            req.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
            req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);

            String url = buildScreenshotUrl();
            return buildUrlWithParams(url, req);
        } catch (Exception e) {
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "getPrintScreenDownloadUrl exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 从服务端下载文件
     *
     * @param downLoadFileName 要下载的文件名
     * @param savePath         手机存储文件路径
     * @param callBack         回调结果
     */
    public void downloadFileData(final String downLoadFileName, final String savePath,
                                 final OnFileDataCallBack callBack) {
        // An empty name fails at once on the caller's thread. Otherwise a new thread form-posts
        // flowId, fileName, deviceId, sdkVersion and type 2 to /getFile. If the reply starts with
        // a JSON object, it is reported as a missing file. Otherwise onDownloadResult receives the
        // stream; when savePath is set, the stream is copied there in 1 MiB chunks and onSuccess
        // gets savePath, and without it onSuccess is not called.
        if (TextUtils.isEmpty(downLoadFileName)) {
            if (callBack != null) {
                callBack.onFailed("fileName cannot be empty");
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> req = new HashMap<>();
                Response response = null;
                BufferedInputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                try {
                    req.put("flowId", DataCenter3.getInstance().getSession().flowId);
                    req.put("fileName", downLoadFileName);
                    req.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
                    req.put("type", "2");

                    String url = buildGetFileUrl();
                    HttpClient httpClient = new HttpClient();
                    response = httpClient.postForm(url, req);
                    VIULogger.water(VIULogger.WATER, LOG_TAG, "receive code: " + response.code());
                    if (response.isSuccessful() && response.body() != null) {
                        // Wrapped in a buffer so that isErrorResponse can mark and reset the start
                        // of the body.
                        inputStream = new BufferedInputStream(response.body().byteStream());
                        //开始读取第一段输入流，做文件判断处理
                        if (isErrorResponse(inputStream)) {
                            if (callBack != null) {
                                callBack.onFailed("file does not exist");
                            }
                            return;
                        }
                        if (callBack != null) {
                            // The callback gets the same stream that the copy below reads, so any
                            // bytes it consumes are missing from the saved file. The stream is
                            // closed in finally when run ends, so the callback must read it within
                            // this call.
                            callBack.onDownloadResult(inputStream);
                        }
                        if (!TextUtils.isEmpty(savePath)) {
                            File file = new File(savePath);
                            fileOutputStream = new FileOutputStream(file);
                            int len;
                            byte[] bytes = new byte[1024 * 1024];
                            while ((len = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                            }
                            fileOutputStream.flush();
                            if (callBack != null) {
                                callBack.onSuccess(savePath);
                            }
                        } else {
                            VIULogger.water(VIULogger.WATER, LOG_TAG, "SavePath is empty, do not save");
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed("errorCode: " + response.code());
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "getFileData exception:" + e.getMessage());
                } finally {
                    // Closes the response and both streams on every path, including the early
                    // return for an error reply.
                    if (response != null) {
                        response.close();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 保存截屏的文件
     */
    public void saveScreenshotFile(String downLoadFileName, String dir, final OnResultCallBack callBack) {
        // Validation runs on the caller's thread and calls callBack without a null check. mkdir
        // creates only the last directory level and its result is ignored; if the parent is
        // missing, the isDirectory check then rejects the path.
        if (TextUtils.isEmpty(downLoadFileName) || TextUtils.isEmpty(dir)) {
            callBack.onFailed("downLoadFileName or dir can not be null");
            return;
        }
        final File fileZhuDir = new File(dir);
        if (!fileZhuDir.exists()) {
            fileZhuDir.mkdir();
        }
        if (!fileZhuDir.isDirectory()) {
            callBack.onFailed("dir must be a directory");
            return;
        }
        //filePath
        Date date = new Date();
        // The timestamp has second resolution and no year, giving names such as
        // fileShot-MM-dd-HH:mm:ss.jpg with the fields filled in. Two saves in the same second
        // target the same path, and FileOutputStream overwrites the earlier file.
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-HH:mm:ss", Locale.getDefault());
        final String filePath = fileZhuDir + File.separator + "fileShot" + "-" + dateFormat.format(date) + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> req = new HashMap<>();
                try {
                    // Unlike downloadFileData, no type field is sent, and the body is saved
                    // without the JSON check used there.
                    req.put("flowId", DataCenter3.getInstance().getSession().flowId);
                    req.put("fileName", downLoadFileName);
                    req.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
                    req.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);

                    String url = buildGetFileUrl();
                    HttpClient httpClient = new HttpClient();
                    Response response = httpClient.postForm(url, req);
                    VIULogger.water(VIULogger.WATER, LOG_TAG, "receive code: " + response.code());
                    if (response.isSuccessful()) {
                        // The whole body is read into memory before writing. The file stream is
                        // closed in finally even if the write throws.
                        byte[] bytes = response.body().bytes();
                        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                        try {
                            fileOutputStream.write(bytes, 0, bytes.length);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        callBack.onSuccess(filePath);
                    } else {
                        callBack.onFailed("errorCode: " + response.code());
                    }
                    response.body().close();
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                    VIULogger.water(VIULogger.SERVER, LOG_TAG, "send startFileShot exception:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Assembles the launch JSON from DataCenter3, device and codec state and builds a client whose
     * step, logging and interceptor hooks are all tagged ls launch. It returns doLaunch's result
     * on the caller's thread; launchGame calls it from its worker. A JSONException is reported and
     * turned into a LaunchException, a LaunchException passes through, and any other exception
     * propagates.
     */
    public long sendLaunchRequest() throws Exception {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("clientId", DataCenter3.getInstance().getStreamData().getClientId());
            jsonRequest.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
            jsonRequest.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);
            jsonRequest.put("gid", DataCenter3.getInstance().getSession().getGameId());
            jsonRequest.put("userId", DataCenter3.getInstance().getControl().uuid);
            jsonRequest.put("connectionType", RtcConfig.getConnectionType());

            // Stream protocol 3 adds videoDataType raw.h264; other protocols send no such field.
            if (RtcConfig.getStreamProtocol() == 3) {
                jsonRequest.put("videoDataType", "raw.h264");
            }

            jsonRequest.put("videoLevel", DataCenter3.getInstance().getStreamData().getVideoLevel());
            int[] dm = DeviceUtils.getDesiredResolution();
            jsonRequest.put("desiredWidth", dm[0]);
            jsonRequest.put("desiredHeight", dm[1]);

            // The decoder height limit is sent only when positive; 0 or a negative value leaves
            // the field out.
            int limit = DecoderUtils.getHeightLimit();
            if (limit > 0) {
                jsonRequest.put("decoderHeightLimited", limit);
            }
            jsonRequest.put("maxFps", DataCenter3.getInstance().getStreamData().fps);
            String gameScreenOrientation;
            // orientationType 1 sends the device's current orientation. Other types send the
            // configured PlayOrientation, with anything other than PORTRAIT sent as landscape.
            if (DataCenter3.getInstance().getStreamData().getOrientationType() == 1) {
                gameScreenOrientation = DeviceUtils.isPortraitOrientation() ? "portrait" : "landscape";
            } else {
                gameScreenOrientation = DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.PORTRAIT ? "portrait" : "landscape";
            }
            jsonRequest.put("gamescreen", gameScreenOrientation);
            jsonRequest.put("clientSupportHevc", CodecUtils.isHevcSupported());
            jsonRequest.put("withHWCursor", DataCenter3.getInstance().getNetwork().showCursor);
            jsonRequest.put("clientType", DataCenter3.getInstance().getControl().getClientType());

            DomainParseEntity domainParseEntity = DataCenter3.getInstance().getSession().getDomainEntity();
            // Without a domain entity, the forward fields and forceAudioDataChannel are left out
            // entirely. appendForwardParams later re-puts the same forward keys into this object
            // for a retry.
            if (domainParseEntity != null) {
                CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = domainParseEntity.mAddressUseStatuses;
                jsonRequest.put("forceAudioDataChannel", 0);
                jsonRequest.put("forwardIp", DataCenter3.getInstance().getSession().selectAddress(mAddressUseStatuses, AddressUseStatus.ConnectType.ipv4).getAddress());
                jsonRequest.put("forwardIpV6", DataCenter3.getInstance().getSession().selectAddress(mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).getAddress());
                jsonRequest.put("forwardPortType", domainParseEntity.portType);
                if (domainParseEntity.portType == 0) {
                    jsonRequest.put("forwardPort", DataCenter3.getInstance().getSession().getForwardPort());
                    jsonRequest.put("forwardPortV6", DataCenter3.getInstance().getSession().getForwardPort());
                } else {
                    jsonRequest.put("forwardPortMap", domainParseEntity.getForwardPortJson());
                }
            }
            jsonRequest.put("vibration", true);

            // External params are sent only when non-empty.
            if (!TextUtils.isEmpty(DataCenter3.getInstance().getControl().lsLaunchExternalParams)) {
                jsonRequest.put("params", DataCenter3.getInstance().getControl().lsLaunchExternalParams);
            }

            jsonRequest.put("hostMethod", DataCenter3.getInstance().getControl().getPlayModesMask());
            jsonRequest.put("joinMethod", DataCenter3.getInstance().getControl().getJoinModeMask());
            jsonRequest.put("targetUuid", DataCenter3.getInstance().getControl().getTargetUuid());

            jsonRequest.put("aSessionId", DataCenter3.getInstance().getSession().getASessionId());
            jsonRequest.put("vSessionId", DataCenter3.getInstance().getSession().getVSessionId());
            jsonRequest.put("cSessionId", DataCenter3.getInstance().getSession().getControlSessionId());

            jsonRequest.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
            // startFlag is 1 when GameFlowManager.isPlaying() returns true, otherwise 0.
            jsonRequest.put("startFlag", GameFlowManager.getInstance().isPlaying() ? 1 : 0);

            //支持视频解码的等级
            jsonRequest.put("supportVideoCodecProfiles", VideoBinding.formatCodecProfiles(VideoBinding.getSupportedCodecProfiles()));
            jsonRequest.put("requestUseServerCursorData", true);
            jsonRequest.put("enableVfr", DataCenter3.getInstance().getControl().isEnableVfr() ? 1 : 0);
            //enable SEI info collect
            jsonRequest.put("enableSEIInfo", 1);
            jsonRequest.put("orientationType", DataCenter3.getInstance().getStreamData().getOrientationType());
            //网络类型
            jsonRequest.put("clientNetworkType",
                    NetWorkUtils.getNetWorkStateNew(DataCenter3.getInstance().getControl().appContext));
            //客户端输入类型，0-不支持输入法，1-支持输入法
            jsonRequest.put("imeType", DataCenter3.getInstance().getControl().isImeSupported() ? 1 : 0);
            //键鼠控制模式
            jsonRequest.put("keyboardType", InputControllerManager.getInstance().isStreamInputMode() ? 1 : 0);
            jsonRequest.put("audioVolume", DataCenter3.getInstance().getControl().volume);
            jsonRequest.put("screen_density", DeviceUtils.getScreenDensityDpi());
            //本地键鼠输入类型
            jsonRequest.put("localInputType",
                    DataCenter3.getInstance().getControl().isImeSupported()
                            && DataCenter3.getInstance().getControl().isLocalInputEnabled() ? 1 : 0);
            jsonRequest.put("recvDownloadDirChange",
                    DataCenter3.getInstance().getNetwork().getRecvDownloadDirChange());
            //告知游戏服当前终端支持的码率上调模式
            jsonRequest.put("bitrateGuidanceAdjustMode",
                    DataCenter3.getInstance().getControl().getBitrateAdjustMode().ordinal());
            //终端是否支持锐化功能
            boolean supportSR = isSharpeningSupported();
            // The sharpening decision is stored in the control state and also sent as 1 or 0.
            DataCenter3.getInstance().getControl().setSupportSR(supportSR);
            jsonRequest.put("supportSR", supportSR ? 1 : 0);
            // supportPath is always 1. The supportCodecs line after it reads clientSupportHevc
            // back from this object with optInt and a default of 0.
            jsonRequest.put("supportPath", 1);
            //支持的解码code列表
            jsonRequest.put("supportCodecs", CodecUtils.getSupportedCodecs(jsonRequest.optInt("clientSupportHevc", 0) == 1));

            // Serialized once here. jsonRequest is also passed on so that a retry can put
            // refreshed forward fields into it.
            String lsLaunchRequest = jsonRequest.toString();
            HttpClient httpClient = new HttpClient();
            httpClient.setEventListener(new StepEventListener("ls launch",
                    AppReportCode.CODE_LS_LAUNCH_STEP));
            httpClient.setListener(HttpLoggingHelper.createLogger("ls launch",
                    AppReportCode.CODE_LS_LAUNCH_STEP));
            httpClient.setInterceptor(HttpListenerFactory.createListener("ls launch",
                    AppReportCode.CODE_LS_LAUNCH_STEP));
            // Reset again because sendLaunchRequest is public and can be called without
            // launchGame; doLaunch counts attempts from here.
            launchAttempts = 0;
            return doLaunch(httpClient, lsLaunchRequest, jsonRequest);

        } catch (LaunchException e) {
            throw e;
        } catch (JSONException e) {
            // JSON-building errors are reported with their message and turned into a
            // LaunchException, which launchGame maps to onFailed.
            ErrorReporter.getInstance().report(e.getMessage(), 0L);
            throw new LaunchException();
        }
    }
    // ---------------------------- END LAUNCH GAME ----------------------------

    public void quitApp() {
        // Posts flowId, gid, userId and deviceId to /cancel on the calling thread and blocks. The
        // reply is only logged, so the cancel-success report is sent whenever the post returns
        // without throwing, whatever the body says. Every exception is logged and swallowed.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("flowId", DataCenter3.getInstance().getSession().getFlowId());
            jsonRequest.put("gid", DataCenter3.getInstance().getSession().getGameId());
            jsonRequest.put("userId", DataCenter3.getInstance().getControl().uuid);
            jsonRequest.put("deviceId", DataCenter3.getInstance().getControl().getDeviceId());
            String lsCancelRequest = jsonRequest.toString();

            String url = buildCancelUrl();
            HttpClient httpClient = new HttpClient();
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "req quit app" + String.format(", url:%s,body:%s", url, lsCancelRequest));
            String data = httpClient.post(url, lsCancelRequest);
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "rsp quit app,data:" + data);
            AppReporter.getInstance().reportCode(AppReportCode.CODE_START_STREAM_CANCEL_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            VIULogger.water(VIULogger.SERVER, LOG_TAG, "send quit app exception:" + e.getMessage());
        }
    }

    public void quitGame() {
        // Skips the request unless a launch on this instance has succeeded. The post runs on a new
        // thread named LsQuitGame, so the caller does not block.
        if (!launched) {
            return;
        }
        VIULogger.water(VIULogger.INFO, LOG_TAG, "API-> quitGame");
        new Thread("LsQuitGame") {
            public void run() {
                try {
                    quitApp();
                } catch (Exception e) {
                }
            }
        }.start();
    }

}
