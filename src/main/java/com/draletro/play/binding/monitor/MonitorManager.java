package com.draletro.play.binding.monitor;

public class MonitorManager {
    private java.lang.Object currentValue;
    private java.lang.Object delayMonitorValue;
    private com.draletro.play.binding.monitor.MonitorPanel monitorPanelValue;
    private java.lang.Object networkStatsValue;
    private java.lang.Object qualityMonitorValue;
    public java.lang.Object getCurrent() { return currentValue; }
    public java.lang.Object getDelayMonitor() { return delayMonitorValue; }
    private static volatile com.draletro.play.binding.monitor.MonitorManager instance;
    public static com.draletro.play.binding.monitor.MonitorManager getInstance() { if (instance == null) { synchronized (MonitorManager.class) { if (instance == null) instance = new MonitorManager(); } } return instance; }
    public com.draletro.play.binding.monitor.MonitorPanel getMonitorPanel() { return monitorPanelValue; }
    public java.lang.Object getNetworkStats() { return networkStatsValue; }
    public java.lang.Object getQualityMonitor() { return qualityMonitorValue; }
    public void init(android.content.Context a0) {}
    public void register(com.draletro.play.binding.monitor.handle.PlayStreamReporter a0) {}
    public void register(com.draletro.play.binding.monitor.handle.UserInfoReporter a0) {}
    public void unregister(com.draletro.play.binding.monitor.handle.PlayStreamReporter a0) {}
    public void unregister(com.draletro.play.binding.monitor.handle.UserInfoReporter a0) {}
}
