package com.draletro.core.cloudconfigcenter;

public class CloudConfigManager {
    public CloudConfigManager() {}
    public CloudConfigManager(android.content.Context a0) {}
    public static com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean.AddressBean getAddressBean(com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity a0) { return null; }
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity loadCachedConfig() { return null; }
    public com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo loadCachedServerInfo() { return null; }
    public static com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity loadLocalConfig() { return null; }
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity parseConfig(java.lang.String a0) { return null; }
    public com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo updateServerInfo() { return null; }
}
