package com.draletro.play.config;

public class PlayConfig {
    public boolean getAccessAddress() { return false; }
    public java.lang.String getAccessKeySecret() { return null; }
    public java.lang.String getHost() { return null; }
    public static com.draletro.play.config.PlayConfig getInstance() { return null; }
    public java.lang.String getLogUploadUrl() { return null; }
    public java.lang.Object getPort() { return null; }
    public java.lang.String getReleaseUrl() { return null; }
    public java.lang.String getReportUrl() { return null; }
    public java.util.Map getSignHeaders() { return null; }
    public java.util.Map<java.lang.String, java.lang.String> getSignParams() { return null; }
    public java.lang.Object getSignSecret() { return null; }
    public java.lang.String getSignVersion() { return null; }
    public boolean isAlternateEnv() { return false; }
    public boolean isCloudNativeGame() { return false; }
    public boolean isControllerMode() { return false; }
    public boolean isDefaultAddressDisabled() { return false; }
    public boolean isDirectMode() { return false; }
    public boolean isInputControllerEnabled() { return false; }
    public boolean isInputListenerEnabled() { return false; }
    public boolean isJsonFormat() { return false; }
    public boolean isLiveMode() { return false; }
    public boolean isLiveReplayMode() { return false; }
    public boolean isMigu() { return false; }
    public boolean isNetworkPriorityCheckEnabled() { return false; }
    public boolean isNetworkPriorityEnabled() { return false; }
    public boolean isQualityReportEnabled() { return false; }
    public boolean isSignEnabled() { return false; }
    public boolean isSpecialMode() { return false; }
    public boolean isStartOvertime() { return false; }
    public boolean isTestPage() { return false; }
    public boolean isTouchMode() { return false; }
    public boolean isUserReportMode() { return false; }
    public void load() {}
    public void putConfig(java.lang.String a0, java.lang.String a1) {}
    public void setAppId(java.lang.String a0) {}
    public void setBizId(java.lang.String a0) {}
    public void setUnionUrl(java.lang.String a0) {}
}
