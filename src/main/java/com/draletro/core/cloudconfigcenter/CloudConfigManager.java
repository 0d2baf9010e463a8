package com.draletro.core.cloudconfigcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.play.utils.OkHttpClientUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Parses and caches the cloud config: the last config fetched and the project info of the accessKey
 * are kept in preferences; the built-in default config ships in the assets.
 */
public class CloudConfigManager {
    private static final String TAG = "CloudConfigManager";
    private static final String LOCAL_CONFIG = "lightplay/cloud_config.json";
    private static final String PROJECT_URL = "https://config.example/v2/config/GetProject";
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    public CloudConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lightplay_cloud_config", Context.MODE_PRIVATE);
    }

    /** The address of the current accessKey in config, or null. */
    public static CloudJsonEntity.BodyBean.AddressBean getAddressBean(CloudJsonEntity config) {
        if (config == null || config.getBody() == null || config.getBody().getAddress() == null) {
            return null;
        }
        String accessKey = DataCenter3.getInstance().getControl().accessKey;
        List<CloudJsonEntity.BodyBean.AddressBean> addresses = config.getBody().getAddress();
        for (CloudJsonEntity.BodyBean.AddressBean bean : addresses) {
            if (bean != null && !TextUtils.isEmpty(accessKey) && accessKey.equals(bean.getAccessKey())) {
                return bean;
            }
        }
        return null;
    }

    /** The config fetched last time, or null. */
    public CloudJsonEntity loadCachedConfig() {
        return fromJson(prefs.getString("config", null), CloudJsonEntity.class);
    }

    /** Parses a fetched config and keeps it as the cache when it parses. */
    public CloudJsonEntity parseConfig(String json) {
        CloudJsonEntity config = fromJson(json, CloudJsonEntity.class);
        if (config != null && config.getBody() != null) {
            prefs.edit().putString("config", json).apply();
        }
        return config;
    }

    /** The project info of the current accessKey kept by the last updateServerInfo, or null. */
    public ServerConfigInfo loadCachedServerInfo() {
        return fromJson(prefs.getString("server_info_" + DataCenter3.getInstance().getControl().accessKey, null),
                ServerConfigInfo.class);
    }

    /** Asks the config server for the project info of the current accessKey and caches it; null on failure. */
    public ServerConfigInfo updateServerInfo() {
        String accessKey = DataCenter3.getInstance().getControl().accessKey;
        HttpUrl url = HttpUrl.get(PROJECT_URL).newBuilder().addQueryParameter("accessKey", accessKey).build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = OkHttpClientUtils.getInstance().getDefaultClient().newCall(request).execute()) {
            String json = response.body() == null ? null : response.body().string();
            ServerConfigInfo info = response.isSuccessful() ? fromJson(json, ServerConfigInfo.class) : null;
            if (info == null || info.getRet() == null || info.getRet().getCode() == null
                    || info.getRet().getCode() != 0 || info.getBody() == null) {
                return null;
            }
            prefs.edit().putString("server_info_" + accessKey, json).apply();
            return info;
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, TAG, "GetProject error:" + e);
            return null;
        }
    }

    /** The built-in default config of the assets, or null. */
    public static CloudJsonEntity loadLocalConfig() {
        Context context = GlobalData.getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(LOCAL_CONFIG)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), CloudJsonEntity.class);
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, TAG, "local config error:" + e);
            return null;
        }
    }

    private static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, TAG, "bad config json:" + e);
            return null;
        }
    }
}
