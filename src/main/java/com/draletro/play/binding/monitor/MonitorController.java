package com.draletro.play.binding.monitor;

public class MonitorController {
    private boolean enabledValue;
    private static volatile com.draletro.play.binding.monitor.MonitorController instance;
    public static com.draletro.play.binding.monitor.MonitorController getInstance() { if (instance == null) { synchronized (MonitorController.class) { if (instance == null) instance = new MonitorController(); } } return instance; }
    public boolean isEnabled() { return enabledValue; }
    public static void release() {}
    public void reportLossRate(int a0) {}
}
