package com.draletro.core.inner;

import android.os.Bundle;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.utils.AppExecutors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Remote file tasks of the cloud game (control packets 53/54, saveFile, fileExplorer) and the
 * URLs of the engine's file service. Modes are the task types of TaskDispatcher: 2 download image,
 * 3 upload image, 5 download video, 6 download file, 11 upload video. A download gets the file's
 * URL, an upload a PUT URL template with one %s for the uploaded name.
 */
public class RemoteTaskHandle {
    private static final String TAG = "RemoteTaskHandle";

    public static void dispatch(final int mode, String text, int extra) {
        VIULogger.water(VIULogger.WATER, TAG, "dispatch mode=" + mode + ", text=" + text + ", extra=" + extra);
        DataCenter2 session = DataCenter3.getInstance().getSession();
        final Bundle bundle = new Bundle();
        bundle.putString("fileName", text);
        if (mode == 3 || mode == 11) {
            bundle.putString("fileUrl", getPutUrl());
        } else if (!TextUtils.isEmpty(text)) {
            bundle.putString("fileUrl", getFileUrl(session.getEngineServerIp(), session.getEngineSessionKey(),
                    session.obtainFlowId(), text, extra));
        }
        // The tasks open pickers, dialogs and toasts, so they start on the main thread.
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (OnCloudTaskListener listener : APPListenerHelper.getInstance().getCloudTaskListeners()) {
                    listener.onTaskReceive(mode, bundle);
                }
            }
        });
    }

    /** GET URL of a file in the cloud game's file service. */
    public static String getFileUrl(String ip, String key, String flowId, String fileName, int type) {
        return baseUrl(ip, flowId) + "/" + encode(fileName) + query(key, type);
    }

    /** PUT URL template for an upload into the cloud game, %s standing for the file name. */
    public static String assembleFileUrl(String ip, String key, String flowId, int type) {
        return (baseUrl(ip, flowId) + "/").replace("%", "%%") + "%s" + query(key, type).replace("%", "%%");
    }

    /** The upload template of the current session. */
    public static String getPutUrl() {
        DataCenter2 session = DataCenter3.getInstance().getSession();
        return assembleFileUrl(session.getEngineServerIp(), session.getEngineSessionKey(), session.obtainFlowId(), 0);
    }

    private static String baseUrl(String ip, String flowId) {
        String host = ip != null && ip.contains(":") ? "[" + ip + "]" : ip;
        return "http://" + host + ":" + DataCenter3.getInstance().getSession().getEngineServerBasePort()
                + "/files/" + encode(flowId);
    }

    private static String query(String key, int type) {
        return "?key=" + encode(key) + "&type=" + type;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
