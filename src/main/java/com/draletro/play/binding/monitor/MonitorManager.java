package com.draletro.play.binding.monitor;

public class MonitorManager {
    public java.lang.Object getCurrent() { return null; }
    public java.lang.Object getDelayMonitor() { return null; }
    public static com.draletro.play.binding.monitor.MonitorManager getInstance() { return null; }
    public com.draletro.play.binding.monitor.MonitorPanel getMonitorPanel() { return null; }
    public java.lang.Object getNetworkStats() { return null; }
    public java.lang.Object getQualityMonitor() { return null; }
    public void init(android.content.Context a0) {}
    public void register(com.draletro.play.binding.monitor.handle.PlayStreamReporter a0) {}
    public void register(com.draletro.play.binding.monitor.handle.UserInfoReporter a0) {}
    public void unregister(com.draletro.play.binding.monitor.handle.PlayStreamReporter a0) {}
    public void unregister(com.draletro.play.binding.monitor.handle.UserInfoReporter a0) {}
}
