package com.draletro.core.cloudconfigcenter;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.google.gson.Gson;

public class CloudConfigManager {
    /** The SDK's built-in config, used until the config server's answers: no device lists, no addresses. */
    private static final String LOCAL_CONFIG = "{\"body\":{}}";

    public CloudConfigManager() {}
    public CloudConfigManager(android.content.Context a0) {}
    public static com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.AddressBean getAddressBean(com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity a0) { return null; }
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity loadCachedConfig() { return null; }
    public com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo loadCachedServerInfo() { return null; }
    public static CloudJsonEntity loadLocalConfig() {
        return new Gson().fromJson(LOCAL_CONFIG, CloudJsonEntity.class);
    }
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity parseConfig(java.lang.String a0) { return null; }
    public com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo updateServerInfo() { return null; }
}
