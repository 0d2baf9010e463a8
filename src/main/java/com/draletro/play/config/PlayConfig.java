package com.draletro.play.config;

public class PlayConfig {
    private java.lang.String accessAddressValue;
    private java.lang.String accessKeySecretValue;
    private boolean alternateEnvValue;
    private java.lang.String appIdValue;
    private java.lang.String bizIdValue;
    private boolean cloudNativeGameValue;
    private boolean controllerModeValue;
    private boolean defaultAddressDisabledValue;
    private boolean directModeValue;
    private java.lang.String hostValue;
    private boolean inputControllerEnabledValue;
    private boolean inputListenerEnabledValue;
    private boolean jsonFormatValue;
    private boolean liveModeValue;
    private boolean liveReplayModeValue;
    private java.lang.String logUploadUrlValue;
    private boolean miguValue;
    private boolean networkPriorityCheckEnabledValue;
    private boolean networkPriorityEnabledValue;
    private java.lang.Object portValue;
    private boolean qualityReportEnabledValue;
    private java.lang.String releaseUrlValue;
    private java.lang.String reportUrlValue;
    private java.lang.String serverAddressValue;
    private int serverPortValue;
    private boolean signEnabledValue;
    private java.util.Map signHeadersValue;
    private java.util.Map<java.lang.String, java.lang.String> signParamsValue;
    private java.lang.String signSecretValue;
    private java.lang.String signVersionValue;
    private boolean specialModeValue;
    private boolean startOvertimeValue;
    private boolean testPageValue;
    private boolean touchModeValue;
    private java.lang.String unionUrlValue;
    private boolean userReportModeValue;
    public java.lang.String getAccessAddress() { return accessAddressValue; }
    public java.lang.String getAccessKeySecret() { return accessKeySecretValue; }
    public java.lang.String getHost() { return hostValue; }
    private static volatile com.draletro.play.config.PlayConfig instance;
    public static com.draletro.play.config.PlayConfig getInstance() { if (instance == null) { synchronized (PlayConfig.class) { if (instance == null) instance = new PlayConfig(); } } return instance; }
    public java.lang.String getLogUploadUrl() { return logUploadUrlValue != null ? logUploadUrlValue : com.draletro.core.cloudconfigcenter.CloudConfigCenter.getInstance().getLogUrl(); }
    public java.lang.Object getPort() { return portValue; }
    public java.lang.String getReleaseUrl() { return releaseUrlValue; }
    public java.lang.String getReportUrl() { return reportUrlValue != null ? reportUrlValue : com.draletro.core.cloudconfigcenter.CloudConfigCenter.getInstance().getWaterUrl(); }
    public java.util.Map getSignHeaders() { return signHeadersValue; }
    public java.util.Map<java.lang.String, java.lang.String> getSignParams() { return signParamsValue; }
    public java.lang.String getSignSecret() { return signSecretValue; }
    public java.lang.String getSignVersion() { return signVersionValue; }
    public boolean isAlternateEnv() { return alternateEnvValue; }
    public boolean isCloudNativeGame() { return cloudNativeGameValue; }
    public boolean isControllerMode() { return controllerModeValue; }
    public boolean isDefaultAddressDisabled() { return defaultAddressDisabledValue; }
    public boolean isDirectMode() { return directModeValue; }
    public boolean isInputControllerEnabled() { return inputControllerEnabledValue; }
    public boolean isInputListenerEnabled() { return inputListenerEnabledValue; }
    public boolean isJsonFormat() { return jsonFormatValue; }
    public boolean isLiveMode() { return liveModeValue; }
    public boolean isLiveReplayMode() { return liveReplayModeValue; }
    public boolean isMigu() { return miguValue; }
    public boolean isNetworkPriorityCheckEnabled() { return networkPriorityCheckEnabledValue; }
    public boolean isNetworkPriorityEnabled() { return networkPriorityEnabledValue; }
    public boolean isQualityReportEnabled() { return qualityReportEnabledValue; }
    public boolean isSignEnabled() { return signEnabledValue; }
    public boolean isSpecialMode() { return specialModeValue; }
    public boolean isStartOvertime() { return startOvertimeValue; }
    public boolean isTestPage() { return testPageValue; }
    public boolean isTouchMode() { return touchModeValue; }
    public boolean isUserReportMode() { return userReportModeValue; }
    public void load() {}
    public void putConfig(java.lang.String a0, java.lang.String a1) {}
    public void setAppId(java.lang.String a0) { this.appIdValue = a0; }
    public void setBizId(java.lang.String a0) { this.bizIdValue = a0; }
    public void setServerAddress(java.lang.String a0) { this.serverAddressValue = a0; }
    public void setServerPort(int a0) { this.serverPortValue = a0; }
    public void setUnionUrl(java.lang.String a0) { this.unionUrlValue = a0; }
}
