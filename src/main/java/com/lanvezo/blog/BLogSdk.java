package com.lanvezo.blog;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.lanvezo.blog.netinfo.NetInfoManager;
import com.lanvezo.blog.storage.BLogManager;
import com.lanvezo.blog.storage.PageDao;
import com.lanvezo.blog.storage.PrefsStore;
import com.lanvezo.blog.util.DeviceUtil;
import com.lanvezo.blog.util.JsonUtil;
import com.lanvezo.blog.util2.SdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The log SDK: each event becomes a row {logkey: action, data: JSON of the common params, the
 * event's params and its time}, kept in memory and posted in batches (BLogManager.uploadLogs);
 * a batch that fails is stored and sent again, one by one, at the next start. When the UI
 * hides, a snapshot is stored; if the app then ends without appExit, the next start reports it
 * as that session's appExit.
 */
public class BLogSdk {
    public static final int BATCH_SIZE = 5;
    public static final List<Map<String, String>> pending = new ArrayList<>();

    public static void init(Context ctx, String channelId, String appChannel, boolean log) {
        Context app = ctx.getApplicationContext();
        BGlobal.context = app;
        BGlobal.mCtx = app;
        BGlobal.httpConfig = app;
        BGlobal.appStartTime = System.currentTimeMillis();
        SdkLog.enabled = log;
        PrefsStore.init(app);
        addSendParam("channel_id", channelId);
        addSendParam("app_channel", appChannel);
        addSendParam("device_id", DeviceUtil.getDeviceId());
        addSendParam("mac", NetInfoManager.getMacAddress2(app));
        addSendParam("device_model", DeviceUtil.getDeviceModel());
        addSendParam("device_brand", DeviceUtil.getDeviceBrand());
        addSendParam("os", DeviceUtil.getOS());
        addSendParam("app_session_id", String.valueOf(BGlobal.appStartTime));
        try {
            addSendParam("app_version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
            SdkLog.logError(e.toString());
        }

        Map<String, String> lastExit = PageDao.takeUIHiddenEvent();
        if (!lastExit.isEmpty()) BLogManager.saveLog(BGlobal.UploadType.TYPE_DEFAULT, lastExit);
        for (BGlobal.UploadType type : BGlobal.UploadType.values()) {
            List<Map<String, String>> stored = BLogManager.loadAllLogs(type);
            if (!stored.isEmpty()) BLogManager.uploadLogs(type, stored, false, null);
        }

        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level == TRIM_MEMORY_UI_HIDDEN) PageDao.saveUIHiddenEvent();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    public static void addSendParam(String key, String value) {
        if (key == null || value == null) return;
        synchronized (BGlobal.commonParams) {
            BGlobal.commonParams.put(key, value);
        }
    }

    public static void send(String action, Map<String, String> params) {
        boolean full;
        synchronized (pending) {
            pending.add(row(action, params));
            full = pending.size() >= BATCH_SIZE;
        }
        if (full) flush(null);
    }

    /** Sends this event now, with any waiting ones. */
    public static void sendSingle(String action, Map<String, String> params) {
        synchronized (pending) {
            pending.add(row(action, params));
        }
        flush(null);
    }

    /** Posts the waiting events; listener (may be null) is told when the post has ended. */
    public static void flush(BLogSdkListener listener) {
        List<Map<String, String>> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (batch.isEmpty()) {
            if (listener != null) listener.exitSuc();
            return;
        }
        BLogManager.uploadLogs(BGlobal.UploadType.TYPE_DEFAULT, batch, listener);
    }

    /** The app ends normally: the UI-hidden snapshot is not needed, the exit event goes out now. */
    public static void onAppExit(BLogSdkListener listener) {
        PageDao.takeUIHiddenEvent();
        flush(listener);
    }

    private static Map<String, String> row(String action, Map<String, String> params) {
        Map<String, String> data = BGlobal.getCommonParams();
        if (params != null) data.putAll(params);
        long now = System.currentTimeMillis();
        data.put("timestamp", String.valueOf(now));
        data.put("log_time", String.valueOf(now / 1000));
        Map<String, String> row = new TreeMap<>();
        row.put("logkey", action);
        row.put("data", JsonUtil.toJson(data));
        return row;
    }
}
