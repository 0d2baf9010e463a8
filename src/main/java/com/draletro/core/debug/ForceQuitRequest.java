/*
 * Builds a release body from uuid, gid and flow id with type 0, signs the query (appid, bizid,
 * accesskey) with the given secret and the configured sign version, and posts it without waiting
 * for the reply. Every outcome, including a missing release URL or a JSON error, goes through
 * notify, which logs it and informs the optional listener. A reply counts as released only when it
 * parses to AreaAccessInfo with ret code 0.
 */
package com.draletro.core.debug;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.dns.CommonDns;
import com.draletro.core.utils.UrlSigner;
import com.draletro.play.api.OnForceQuitListener;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.HttpCallback2;
import com.draletro.play.utils.NetWorkRetryUtils;
import com.draletro.play.utils.OkHttpEventListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Releases the area of a given session (a debug force quit): the release-area call, signed with that session's keys. */
public class ForceQuitRequest {
    private static final String TAG = "ForceQuitRequest";

    public static void release(String uuid, int gid, String flowId, String appId, String bizId,
                               String accessKey, String accessKeySecret) {
        // Same request without a listener, so the outcome is only logged.
        releaseWithListener(uuid, gid, flowId, appId, bizId, accessKey, accessKeySecret, null);
    }

    public static void releaseWithListener(String uuid, int gid, String flowId, String appId, String bizId,
                                           String accessKey, String accessKeySecret, final OnForceQuitListener listener) {
        String url = PlayConfig.getInstance().getReleaseUrl();
        // With no release URL nothing is sent, and failure is reported synchronously on the
        // caller's thread.
        if (TextUtils.isEmpty(url)) {
            notify(listener, false, "no release url");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("ugid", gid);
            json.put("flow_id", flowId);
            json.put("type", 0);
        } catch (JSONException e) {
            notify(listener, false, e.toString());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("bizid", bizId);
        params.put("accesskey", accessKey);
        // sign receives the same json.toString() text that postAsync sends, and it is built after
        // every field has been put.
        url = url + "?" + UrlSigner.sign(params, json.toString(), accessKeySecret, PlayConfig.getInstance().getSignVersion());
        VIULogger.water(VIULogger.SERVER, TAG, "force quit: " + url + " json:" + json);
        new NetWorkRetryUtils.Builder().setExecutor(NetWorkRetryUtils.executor).setDns(new CommonDns()).build()
                .postAsync(url, json.toString(), new HttpCallback2() {
                    @Override
                    public void onSuccess(String response, long time) {
                        AreaAccessInfo info = null;
                        try {
                            // A malformed reply is logged and leaves info null, which counts as
                            // not released.
                            info = new Gson().fromJson(response, AreaAccessInfo.class);
                        } catch (Exception e) {
                            VIULogger.water(VIULogger.ERROR, TAG, "bad reply: " + e);
                        }
                        // For example, a ret code of 1 or a reply with no ret gives false; the raw
                        // response is passed on either way.
                        boolean released = info != null && info.getRet() != null && info.getRet().getCode() == 0;
                        ForceQuitRequest.notify(listener, released, response);
                    }

                    @Override
                    public void onFailure(int retCode, String msg) {
                        // A transport failure reaches the listener as retCode and msg joined by a
                        // comma.
                        ForceQuitRequest.notify(listener, false, retCode + "," + msg);
                    }

                    @Override
                    public OkHttpEventListener getEventListener() {
                        return null;
                    }
                });
    }

    /**
     * The log and the listener see the same success flag and message.
     */
    private static void notify(OnForceQuitListener listener, boolean success, String msg) {
        VIULogger.water(VIULogger.WATER, TAG, "force quit " + success + ": " + msg);
        if (listener != null) {
            listener.onForceQuit(success, msg);
        }
    }
}
