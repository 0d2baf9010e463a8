/*
 * Holds the session's cloud configuration and the address record (access key, app and biz ids,
 * log, report and union URLs) that other parts read through getters. init loads the local config.
 * Next, fetchConfig requests the server config on a retrying timer under an overall timeout, or
 * loadCache builds the address from cached server info on the disk executor. Both paths and the
 * timeout deliver through one callback field, which is guarded by the class lock. An address is
 * resolved through a chain: the chosen addressBean, then the config's address, then the local
 * config's, then a default built from DataCenter3's control values for the current environment.
 * release stops both timers and resets every field.
 */
package com.draletro.core.cloudconfigcenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo;
import com.draletro.core.common.LogSwitches;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.dns.CommonDns;
import com.draletro.play.api.LPEnv;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.HttpCallback2;
import com.draletro.play.utils.NetWorkRetryUtils;
import com.draletro.play.utils.OkHttpEventListener;

import java.util.Map;

public class CloudConfigCenter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile CloudConfigCenter instance;
    private CloudJsonEntity config;
    private CloudJsonEntity.BodyBean.AddressBean addressBean;
    /** The address that reporting resolved before the config came: used until then, not held for the session. */
    private CloudJsonEntity.BodyBean.AddressBean earlyAddressBean;
    private CloudConfigManager configManager;
    // 是否有从服务端获取config
    private boolean fromServer = false;
    /**
     * The caller waiting for a result. It is set by setCallback without a lock, but read and
     * cleared under the class lock by the timeout and result paths, so the caller hears at most
     * once from those paths.
     */
    private ConfigCallback callback;

    private CloudConfigCenter() {
    }

    /**
     * Besides building the record, this writes the server's appId and bizId back into
     * DataCenter3's control, and the secret is copied from that control. A cached entry whose body
     * is null throws NullPointerException here, which loadCache's catch absorbs.
     */
    private CloudJsonEntity.BodyBean.AddressBean fromServerInfo(ServerConfigInfo entity) {
        if (entity == null) {
            return null;
        }

        CloudJsonEntity.BodyBean.AddressBean bean = new CloudJsonEntity.BodyBean.AddressBean();

        bean.setAccessKey(entity.getBody().getAccessKey());
        bean.setAppId(entity.getBody().getAppID());
        bean.setBizId(entity.getBody().getBizID());

        bean.setLog_url(entity.getBody().getLogReportURL() + "?name=android");
        bean.setWater_url(entity.getBody().getWaterURL());
        bean.setUnion_url(entity.getBody().getUnionURL());
        bean.setIsUnion(true);
        bean.setAccessSecret(DataCenter3.getInstance().getControl().accessKeySecret);
        DataCenter3.getInstance().getControl().appId = entity.getBody().getAppID();
        DataCenter3.getInstance().getControl().bizId = entity.getBody().getBizID();

        return bean;
    }

    private void requestConfig(final ConfigCallback callback) {
        String url;
        // An appId that contains this marker selects the partner host, where settings.timeStamp ==
        // 1 picks the test path and any other value the production path. Every other appId uses
        // the vendor host.
        if (DataCenter3.getInstance().getControl().appId.contains("migu")) {
            if (DataCenter3.getInstance().getSettings().timeStamp == 1) {
                url = "http://h5-config-zj.partner.example:18147/v1/config/groove/27/android-v2-test";
            } else {
                url = "http://h5-config-zj.partner.example:18147/v1/config/groove/26/android-v2";
            }
        } else {
            url = "http://api-cfg.vendor.example:18147/v1/config/groove/20/android-v2";
        }

        NetWorkRetryUtils httpUtils = new NetWorkRetryUtils.Builder()
                .setRetryCount(1)
                .setMaxRetries(3)
                .setDns(new CommonDns())
                .build2();
        VIULogger.water(VIULogger.WATER, "CloudCenter", String.format("request cloudCenter,url:%s", url));
        httpUtils.getAsync(url, (Map) null, new HttpCallback2() {
            @Override
            public OkHttpEventListener getEventListener() {
                return null;
            }

            @Override
            public void onFailure(int code, String message) {
                VIULogger.water(VIULogger.ERROR, "CloudCenter", "config error:" + message);

                // On failure, the cached config replaces the current one. If addressBean is
                // already set, resolveAddressBean returns it unchanged, because findAddressBean
                // checks it first.
                if (configManager != null) {
                    config = configManager.loadCachedConfig();
                    addressBean = resolveAddressBean();
                    clearAddressCache();
                }

                // This is the callback passed to requestConfig: the wrapper built in fetchConfig,
                // or null from refreshConfig, in which case only the fields change.
                synchronized (CloudConfigCenter.class) {
                    if (callback != null) {
                        callback.onResult(false, message);
                    }
                }
                AppReporter.getInstance().report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED, "error msg: " + message);
            }

            @Override
            public void onSuccess(String data, long time) {
                VIULogger.water(VIULogger.DEBUG, "CloudCenter", "loadConfigData onSuccess");
                if (configManager != null) {
                    config = configManager.parseConfig(data);
                    fromServer = true;
                    // 获取地址
                    CloudJsonEntity.BodyBean.AddressBean fetched = CloudConfigManager.getAddressBean(config);
                    // When the fetched config has no address, this falls back to the same
                    // resolution chain as a failure.
                    addressBean = fetched != null ? fetched : resolveAddressBean();
                    clearAddressCache();
                }
                synchronized (CloudConfigCenter.class) {
                    if (callback != null) {
                        callback.onResult(true, "successed");
                    }
                }
            }
        });
    }

    /**
     * Runs after addressBean has been taken out, so the config no longer holds the address list
     * and addressBean becomes the one place the chosen address lives.
     */
    private void clearAddressCache() {
        if (config != null && config.getBody() != null && config.getBody().getAddress() != null) {
            config.getBody().getAddress().clear();
        }
        // asking for a garbage collection
        System.gc();
    }

    /**
     * Returns null when default addresses are disabled, control is missing, the accessKey is
     * empty, or env is not RELEASE, DEBUG or SIT. The secret is logged only as *** or an empty
     * string. An empty appId becomes "mvp_default", with authVer 3 and bizId "biz-basic".
     */
    private CloudJsonEntity.BodyBean.AddressBean generateDefaultAddress() {
        DataCenter control = DataCenter3.getInstance().getControl();
        if (PlayConfig.getInstance().isDefaultAddressDisabled() || control == null || TextUtils.isEmpty(control.accessKey)) {
            return null;
        }

        VIULogger.water(VIULogger.WATER, "CloudCenter",
                "generate default config current env: "
                        + DataCenter3.getInstance().getControl().env + ", ak: " + control.accessKey + ", as: "
                        + (TextUtils.isEmpty(control.accessKeySecret) ? "" : "***"));
        CloudJsonEntity.BodyBean.AddressBean bean = new CloudJsonEntity.BodyBean.AddressBean();
        bean.setAccessKey(control.accessKey);
        bean.setAccessSecret(control.accessKeySecret);
        bean.setAppId(TextUtils.isEmpty(control.appId) ? "mvp_default" : control.appId);
        bean.setAuthVer(3);
        bean.setBizId("biz-basic");

        String unionUrl;
        if (DataCenter3.getInstance().getControl().env == LPEnv.RELEASE) {
            bean.setLog_url("https://report.vendor.example:38100/v1/logger?name=sdk-client");
            bean.setWater_url("https://pl-report.vendor.example:18114/v1/client/report");
            unionUrl = "https://union-access.vendor.example:18112";
        } else if (DataCenter3.getInstance().getControl().env == LPEnv.DEBUG) {
            bean.setLog_url("https://beta-06-report.vendor.example:38100/v1/logger?name=sdk-client");
            bean.setWater_url("https://beta-06-pl-report.vendor.example:18114/v1/client/report");
            unionUrl = "https://beta-06-uacc.vendor.example:18112";
        } else if (DataCenter3.getInstance().getControl().env == LPEnv.SIT) {
            bean.setLog_url("https://cg-sit-report.vendor.example/v1/logger?name=sdk-client");
            bean.setWater_url("https://cg-sit-pl-report.vendor.example/v1/client/report");
            unionUrl = "https://cg-sit-union-access.vendor.example";
        } else {
            return null;
        }
        bean.setUnion_url(unionUrl);
        bean.setIsUnion(true);
        return bean;
    }

    public static CloudConfigCenter getInstance() {
        if (instance == null) {
            synchronized (CloudConfigCenter.class) {
                if (instance == null) {
                    instance = new CloudConfigCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null only when every source in findAddressBean is empty and generateDefaultAddress
     * also declines.
     */
    private CloudJsonEntity.BodyBean.AddressBean resolveAddressBean() {
        CloudJsonEntity.BodyBean.AddressBean result = findAddressBean();
        if (result == null) {
            VIULogger.water(VIULogger.DEBUG, "CloudCenter", "The accessKey was not found : " + DataCenter3.getInstance().getControl().accessKey);
            result = generateDefaultAddress();
        }
        return result;
    }

    /**
     * Nulling instance makes the next getInstance build a fresh object. This object's fields are
     * reset as well, so tasks still holding it see a null configManager: loadCache's task returns
     * early, and request results skip the config update.
     */
    public void clear2() {
        VIULogger.water(VIULogger.WATER, "CloudCenter", "clear");
        synchronized (CloudConfigCenter.class) {
            instance = null;
            callback = null;
        }
        configManager = null;
        addressBean = null;
        earlyAddressBean = null;
        config = null;
        fromServer = false;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The callback is dropped so that a result from an earlier session is not delivered to
        // this one.
        configManager = new CloudConfigManager(context);
        callback = null;

        reloadConfig();
    }

    /**
     * 获取网络配置
     */
    public void fetchConfig(final ConfigCallback callback, long timeout) {

        // Replaces any pending callback; a second fetchConfig before the first completes leaves
        // only the newer caller to be told.
        setCallback(callback);

        // The overall timeout resolves an address from whatever is loaded, reports failure and
        // clears the callback. A request that finishes later still runs, but finds the callback
        // null, so the caller gets exactly one result.
        TimeoutManager.getInstance().addSingleTimer("timer_config_time", timeout, new TimeoutCallback() {
            @Override
            public void onTimeout(String name, long time) {
                VIULogger.water(VIULogger.WATER, "CloudCenter",
                        "get cloud config time out");
                addressBean = resolveAddressBean();
                synchronized (CloudConfigCenter.class) {
                    if (CloudConfigCenter.this.callback != null) {
                        CloudConfigCenter.this.callback.onResult(false, "get cloud config timeout");
                        CloudConfigCenter.this.callback = null;
                    }
                }
            }
        });

        // Each time this timer fires it issues a new request, and every result is routed through
        // the wrapper below.
        TimeoutManager.getInstance().addTimerWithNotify("timer_config_request_time", TimeoutKeys.defaultTimeoutMs, TimeoutKeys.maxRetries, new TimeoutCallback() {
            @Override
            public void onTimeout(String name, long time) {
                requestConfig(new ConfigCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg) {
                        VIULogger.water(VIULogger.WATER, "CloudCenter",
                                String.format("get cloud config result:%b, msg:%s", isSuccess, msg));
                        // Any result, success or failure, cancels the overall timeout, because the
                        // caller is answered here.
                        TimeoutManager.getInstance().removeTimer("timer_config_time");
                        synchronized (CloudConfigCenter.class) {
                            if (CloudConfigCenter.this.callback != null) {
                                CloudConfigCenter.this.callback.onResult(isSuccess, msg);
                            }
                            CloudConfigCenter.this.callback = null;
                        }

                        // Only success stops the request timer; a failure leaves it in place to
                        // issue further requests within TimeoutManager's retry limits.
                        if (isSuccess) {
                            TimeoutManager.getInstance().removeTimer("timer_config_request_time");

                            // If this device's uuid is in the config's showLogcatUuids list,
                            // logging is turned on; nothing here ever turns it off.
                            if (getInstance().getConfig() != null
                                    && getInstance().getConfig().getBody() != null
                                    && getInstance().getConfig().getBody().getShowLogcatUuids() != null) {
                                boolean configShowOnTerminate = getInstance().getConfig().getBody().getShowLogcatUuids()
                                        .contains(DataCenter3.getInstance().getControl().uuid);
                                VIULogger.water(VIULogger.WATER, "CloudCenter",
                                        "get cloud config, configShowOnTerminate = " + configShowOnTerminate);

                                if (configShowOnTerminate) {
                                    LogSwitches.showLog = true;
                                }
                            }
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * 从缓存中取
     */
    public void loadCache(final ConfigCallback callback) {
        // The caller is told true with an empty message even when no cache exists and
        // generateDefaultAddress returns null. Unlike fetchConfig, the callback field is not
        // cleared afterwards. The updateServerInfo call then runs after the answer, so its result
        // only appears in the log.
        setCallback(callback);

        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (configManager == null) return;
                try {
                    final ServerConfigInfo serverInfo = configManager.loadCachedServerInfo();
                    String log;
                    if (serverInfo == null) {
                        addressBean = generateDefaultAddress();
                        log = "ServerConfigInfo cache null, generalDefAddressBean: " + addressBean;
                    } else {
                        addressBean = fromServerInfo(serverInfo);
                        log = "load cache success, " + serverInfo.toString();
                    }
                    VIULogger.water(VIULogger.WATER, "CloudCenter", log);

                    synchronized (CloudConfigCenter.class) {
                        if (CloudConfigCenter.this.callback != null) {
                            CloudConfigCenter.this.callback.onResult(true, "");
                        }
                    }

                    ServerConfigInfo serverConfigInfo = configManager.updateServerInfo();
                    VIULogger.water(VIULogger.WATER, "CloudCenter",
                            serverConfigInfo != null ? "update serverInfo:" + serverConfigInfo : "GetProject failed");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    VIULogger.water(VIULogger.WATER, "CloudCenter", "no need to load because cleared," + e);
                }
            }
        });
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取地址配置
     */
    public CloudJsonEntity.BodyBean.AddressBean findAddressBean() {
        // Order of preference: the chosen addressBean, the loaded config's address, then a freshly
        // loaded local config's address. The default built from control values is left to
        // resolveAddressBean.
        if (addressBean != null) {
            VIULogger.water(VIULogger.DEBUG, "CloudCenter", "found addressBean");
            return addressBean;
        }

        CloudJsonEntity.BodyBean.AddressBean value = CloudConfigManager.getAddressBean(config);
        if (value != null) {
            VIULogger.water(VIULogger.DEBUG, "CloudCenter", fromServer ? "Find addressBean from the server" : "Find addressBean from the local or cache");
            return value;
        }

        // 从网络配置和本地配置都无法取到地址url, 取默认的url
        CloudJsonEntity defaultConfig = CloudConfigManager.loadLocalConfig();
        value = CloudConfigManager.getAddressBean(defaultConfig);
        if (value != null) {
            VIULogger.water(VIULogger.DEBUG, "CloudCenter", "Find addressBean from the local");
            return value;
        }

        VIULogger.water(VIULogger.DEBUG, "CloudCenter", "No available addressBean");
        return null;
    }

    public CloudJsonEntity getConfig() {
        return config;
    }

    /**
     * Null when no config is loaded or it has no body.
     */
    public CloudJsonEntity.BodyBean getBody2() {
        if (config != null && config.getBody() != null) {
            return config.getBody();
        }
        return null;
    }

    // 本地配置
    public void reloadConfig() {
        config = CloudConfigManager.loadLocalConfig();
    }

    /**
     * No callback and no timers are involved, so a failure only reloads the cached config and
     * nobody is notified.
     */
    public void refreshConfig() {
        requestConfig(null);
    }

    /** The report (water) URL of the address in use (before the config comes, the one resolved then); null without one. */
    public String getWaterUrl() {
        CloudJsonEntity.BodyBean.AddressBean bean = currentAddressBean();
        return bean == null ? null : bean.getWater_url();
    }

    /** The union (area) server URL of the address in use, resolved on first use; null without one. */
    public String getUnionUrl() {
        CloudJsonEntity.BodyBean.AddressBean bean = currentAddressBean();
        return bean == null ? null : bean.getUnion_url();
    }

    /** The cloud log URL of the address in use, resolved on first use; null without one. */
    public String getLogUrl() {
        CloudJsonEntity.BodyBean.AddressBean bean = currentAddressBean();
        return bean == null ? null : bean.getLog_url();
    }

    /**
     * Once addressBean is set it always wins. Before that, the first call resolves once and keeps
     * the result, so a later config does not change the answer until addressBean is assigned. For
     * example, getLogUrl called before fetchConfig returns the local config's URL, and after
     * onSuccess sets addressBean it returns the fetched one.
     */
    private CloudJsonEntity.BodyBean.AddressBean currentAddressBean() {
        if (addressBean != null) {
            return addressBean;
        }
        if (earlyAddressBean == null) {
            earlyAddressBean = resolveAddressBean();
        }
        return earlyAddressBean;
    }

    /** The session ends: pending fetches stop and the config and its address go (the next init resolves them for its accessKey). */
    public void release() {
        // Both timers are removed before the reset, so neither starts a request or reports a
        // timeout against cleared fields.
        TimeoutManager.getInstance().removeTimer("timer_config_time");
        TimeoutManager.getInstance().removeTimer("timer_config_request_time");
        clear2();
    }

    /**
     * isSuccess is false with an error or "get cloud config timeout" message on failure, and true
     * on a fetch or cache load.
     */
    public interface ConfigCallback {
        void onResult(boolean isSuccess, String msg);
    }
}
