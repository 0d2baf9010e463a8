package com.draletro.play.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play configuration. Switches come from the system config: JSON objects kept in preferences under
 * their key (putConfig, from the debug bridge) and read again by load(). The service addresses come from
 * the cloud config's address entry (the union URL, which a debug call may replace, the report and log
 * URLs, resolved on first use since reporting starts before the config is fetched) and, for a direct
 * connect, from the scanned code.
 */
public class PlayConfig {
    private static final String PREFS = "lp_play_config";
    private static volatile PlayConfig instance;
    private final JSONObject config = new JSONObject();
    private String appId = "";
    private String bizId = "";
    private String unionUrl;
    private String serverAddress;
    private int serverPort;
    private String accessAddress = "";

    public static PlayConfig getInstance() {
        if (instance == null) {
            synchronized (PlayConfig.class) {
                if (instance == null) instance = new PlayConfig();
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = GlobalData.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void apply(String json) {
        try {
            JSONObject values = new JSONObject(json);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, values.get(key));
            }
        } catch (JSONException | NullPointerException ignored) {
            // not a JSON object: nothing to apply
        }
    }

    /** Reads the stored system config; a direct connect's server address belongs to one session. */
    public void load() {
        serverAddress = null;
        serverPort = 0;
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        for (Object value : prefs.getAll().values()) {
            if (value instanceof String) apply((String) value);
        }
    }

    /** Stores a system config JSON under key and applies it at once. */
    public void putConfig(String key, String json) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(key, json).apply();
        apply(json);
    }

    private synchronized boolean flag(String name, boolean fallback) {
        return config.optBoolean(name, fallback);
    }

    public String getUnionUrl() {
        if (!TextUtils.isEmpty(unionUrl)) return unionUrl;
        String url = CloudConfigCenter.getInstance().getUnionUrl();
        return url == null ? "" : url;
    }

    /** Where prepare asks for an area (POST, answered with an AreaAccessInfo). */
    public String getAreaUrl() {
        String union = getUnionUrl();
        return TextUtils.isEmpty(union) ? "" : union + "/v1/area/access";
    }

    public String getReleaseUrl() {
        String union = getUnionUrl();
        return TextUtils.isEmpty(union) ? "" : union + "/v1/area/release";
    }

    public String getReportUrl() {
        return CloudConfigCenter.getInstance().getWaterUrl();
    }

    public String getLogUploadUrl() {
        return CloudConfigCenter.getInstance().getLogUrl();
    }

    public void setUnionUrl(String url) {
        unionUrl = url;
    }

    /** The access server the area reply named ("ip:port"). */
    public String getAccessAddress() {
        return accessAddress;
    }

    public void setAccessAddress(String address) {
        accessAddress = address == null ? "" : address;
    }

    public void setServerAddress(String address) {
        serverAddress = address;
    }

    public void setServerPort(int port) {
        serverPort = port;
    }

    /** The game server's host: the scanned one for a direct connect, else the session's LS. */
    public String getHost() {
        return isDirectMode() ? serverAddress : DataCenter3.getInstance().getSession().getLsHostIp();
    }

    public int getPort() {
        return isDirectMode() ? serverPort : DataCenter3.getInstance().getSession().getLsPort();
    }

    public boolean isDirectMode() {
        return !TextUtils.isEmpty(serverAddress);
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId == null ? "" : bizId;
    }

    public boolean isMigu() {
        return appId.contains("migu");
    }

    public String getAccessKeySecret() {
        return DataCenter3.getInstance().getControl().accessKeySecret;
    }

    public String getSignSecret() {
        return getAccessKeySecret();
    }

    public String getSignVersion() {
        return DataCenter3.getInstance().getControl().signType.name();
    }

    /** The signed request's parameters: who asks, when, and a one-time nonce. */
    public Map<String, String> getSignParams() {
        DataCenter control = DataCenter3.getInstance().getControl();
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", control.accessKey);
        params.put("appId", appId);
        params.put("bizId", bizId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("nonce", Long.toHexString(Double.doubleToLongBits(Math.random())));
        return params;
    }

    public Map getSignHeaders() {
        return getSignParams();
    }

    public boolean isSignEnabled() {
        return flag("sign", false);
    }

    public boolean isQualityReportEnabled() {
        return flag("quality_report", true);
    }

    public boolean isCompatEnabled() {
        return flag("compat", true);
    }

    public boolean isAlternateEnv() {
        return flag("alternate_env", false);
    }

    public boolean isCloudNativeGame() {
        return flag("cloud_native_game", false);
    }

    public boolean isControllerMode() {
        return flag("controller_mode", false);
    }

    public boolean isDefaultAddressDisabled() {
        return flag("default_address_disabled", false);
    }

    public boolean isInputControllerEnabled() {
        return flag("input_controller", false);
    }

    public boolean isInputListenerEnabled() {
        return flag("input_listener", false);
    }

    public boolean isJsonFormat() {
        return flag("json_format", false);
    }

    public boolean isLiveMode() {
        return flag("live_mode", false);
    }

    public boolean isLiveReplayMode() {
        return flag("live_replay_mode", false);
    }

    public boolean isNetworkPriorityEnabled() {
        return flag("network_priority", false);
    }

    public boolean isNetworkPriorityCheckEnabled() {
        return flag("network_priority_check", false);
    }

    public boolean isSpecialMode() {
        return flag("special_mode", false);
    }

    public boolean isStartOvertime() {
        return flag("start_overtime", false);
    }

    public boolean isTestPage() {
        return flag("test_page", false);
    }

    public boolean isTouchMode() {
        return flag("touch_mode", false);
    }

    public boolean isUserReportMode() {
        return flag("user_report_mode", false);
    }
}
