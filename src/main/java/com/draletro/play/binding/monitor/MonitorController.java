package com.draletro.play.binding.monitor;

public class MonitorController {
    public static com.draletro.play.binding.monitor.MonitorController getInstance() { return null; }
    public boolean isEnabled() { return false; }
    public static void release() {}
    public void reportLossRate(int a0) {}
}
