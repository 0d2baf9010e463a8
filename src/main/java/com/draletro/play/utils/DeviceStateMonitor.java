package com.draletro.play.utils;

public class DeviceStateMonitor {
    public static com.draletro.play.utils.DeviceStateMonitor getInstance() { return null; }
    public void start() {}
    public void stop() {}
}
