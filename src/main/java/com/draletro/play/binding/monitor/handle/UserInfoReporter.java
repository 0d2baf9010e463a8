/*
 * Sends periodic playback statistics as an HTTP GET query while user report mode is enabled. start
 * fills commonParams once with device, session and user fields, registers with MonitorManager and
 * takes a configured report URL if one is set. onReport runs each tick and throttles sends to
 * about one every five seconds. collectAndSend merges per-sample values with commonParams, and
 * sendReport queues an asynchronous OkHttp request whose result is ignored apart from closing the
 * response.
 */
package com.draletro.play.binding.monitor.handle;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.network.api.NetworkStatus;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.binding.monitor.LatencyUtils;
import com.draletro.play.binding.monitor.MonitorData;
import com.draletro.play.binding.monitor.MonitorLifecycle;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.MonitorReporter;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.NetWorkUtils;
import com.draletro.play.utils.OkHttpClientUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserInfoReporter implements MonitorReporter, MonitorLifecycle {
    private Context context;
    private HashMap<String, String> commonParams = new HashMap<>();
    private MonitorManager monitor = null;
    private long lastReportTime;
    /**
     * Default endpoint, replaced in start by a non-empty URL from reportParams.
     */
    private String reportUrl = "https://stats.example:19093/api/v1.0/user_info/";

    /**
     * Any mobile connection is labeled "4G" whatever its generation, and every other state gives
     * "other".
     */
    private static String networkType(Context context) {
        NetworkStatus.NetworkState netState = NetWorkUtils.getNetWorkStateNew(context);
        String ret = "other";
        if (netState == NetworkStatus.NetworkState.NETWORK_WIFI) {
            ret = "wifi";
        } else if (netState == NetworkStatus.NetworkState.NETWORK_MOBILE) {
            ret = "4G";
        }
        return ret;
    }

    public UserInfoReporter() {
        // Reads the application context at construction, so appContext must already be set on
        // DataCenter3's control object.
        this.context = DataCenter3.getInstance().getControl().appContext;
    }

    /**
     * Builds uri?k=v&k=v with each key and value passed through Uri.encode, adding & only once the
     * builder holds text. Pair order follows HashMap iteration, and a null or empty map still
     * yields the uri followed by a bare "?".
     */
    private String appendQuery(String uri, Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!TextUtils.isEmpty(urlBuilder.toString())) {
                    urlBuilder.append("&");
                }
                urlBuilder.append(Uri.encode(e.getKey())).append("=").append(Uri.encode(e.getValue()));
            }
        }
        return uri + "?" + urlBuilder;
    }

    private void collectAndSend(MonitorData data) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The timestamp uses the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        hashMap.put("time", format.format(new Date()));
        hashMap.put("encode", LatencyUtils.getEncodeDelay() + "");
        hashMap.put("decode", LatencyUtils.convertDelay(data.decodeLatencyAve) + "");
        // Always adds 500 to the total bitrate, even when it is 0, unlike the download speed in
        // PlayStreamReporter.
        hashMap.put("drate", (DataCenter3.getInstance().getStreamData().getTotalBitrate() + 500) + "");
        hashMap.put("frate", DataCenter3.getInstance().getStreamData().fps + "");
        hashMap.put("sendtime", LatencyUtils.getSendTime() + "");
        hashMap.put("receivetime", data.receiveTime + "");
        hashMap.put("netdelay", data.rtt / 2 + "");
        hashMap.put("noframe", String.valueOf(data.noFrame));
        hashMap.put("bufferTime", data.bufferTime + "");

        // Merged last, so a common entry replaces any per-sample entry with the same key.
        hashMap.putAll(commonParams);

        sendReport(hashMap);
    }

    private void sendReport(HashMap<String, String> params) {
        Request request;
        try {
            String finalUrl = appendQuery(reportUrl, params);
            request = new Request.Builder().url(finalUrl).build();
        } catch (Exception e) {
            VIULogger.water(Log.ERROR, "DxReportUnit", "request url error");
            return;
        }
        OkHttpClient client = OkHttpClientUtils.getInstance().getDefaultClient();
        // Runs asynchronously on the client's dispatcher. Failures are ignored, and responses are
        // closed so the connection is released.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    /**
     * Captured once per start, so values such as resolution or network type are not refreshed
     * until the next start.
     */
    private void fillCommonParams() {
        // ------------- 通用字段 -------------
        commonParams.put("ctrl", "gaming");
        commonParams.put("imei", DeviceUtils.getImei(context)); //deviceId
        commonParams.put("zone", String.valueOf(DataCenter3.getInstance().getSession().accessKey));
        commonParams.put("uwidth", String.valueOf(DataCenter3.getInstance().getStreamData().width));
        commonParams.put("uheight", String.valueOf(DataCenter3.getInstance().getStreamData().height));
        commonParams.put("osversion", Build.VERSION.SDK_INT + "");
        commonParams.put("sdkVersion", DataCenter3.getInstance().getNetwork().sdkVersion);

        commonParams.put("operator", "CTCC");
        commonParams.put("phone", DataCenter3.getInstance().getControl().reportParams.getPhone()); //客户登录时的手机号
        commonParams.put("usercode", DataCenter3.getInstance().getControl().reportParams.getUser_code()); // 客户自己的用户标识
        commonParams.put("vruid", DataCenter3.getInstance().getSession().uuid);
        // ------------- android客户端字段 -------------
        commonParams.put("model", Build.MODEL);
        commonParams.put("product", Build.PRODUCT);
        commonParams.put("device", Build.DEVICE);
        commonParams.put("hardware", Build.HARDWARE);
        commonParams.put("nettype", networkType(context));
        commonParams.put("terminalIP", DataCenter3.getInstance().getNetwork().terminalIp);
        commonParams.put("gameid", DataCenter3.getInstance().getSession().getGameId()+"");
        commonParams.put("terminalType", DataCenter3.getInstance().getControl().getTerminalType());
    }

    @Override
    public void onReport(long now, MonitorData data) {
        // The first call only records the time; diff is then 0, so it returns without sending.
        if (lastReportTime == 0) {
            lastReportTime = now;
        }

        // 允许500ms误差
        long diff = now - lastReportTime;
        // Sends only when diff exceeds 4500 ms. 4600 passes because |4600 - 5000| is under 500,
        // 4500 is skipped, and any diff of 5000 or more sends.
        if (diff < 5000 && Math.abs(diff - 5000) >= 500) {
            return;
        }

        collectAndSend(data);
        lastReportTime = now;
    }

    @Override
    public boolean isEnabled() {
    return PlayConfig.getInstance().isUserReportMode();
}

    @Override
    public void start() {
        // Filled before registering, so the first send already carries the common fields.
        fillCommonParams();
        monitor = MonitorManager.getInstance();
        monitor.register(this);

        if (!TextUtils.isEmpty(DataCenter3.getInstance().getControl().reportParams.getReportUrl())) {
            reportUrl = DataCenter3.getInstance().getControl().reportParams.getReportUrl();
        }
    }

    @Override
    public void stop() {
        // Assumes start ran, since monitor is only assigned there.
        commonParams.clear();
        monitor.unregister(this);
    }
}
