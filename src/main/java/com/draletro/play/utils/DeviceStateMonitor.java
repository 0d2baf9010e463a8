/*
 * A lazily created singleton with double-checked locking and a volatile instance field; its start
 * and stop bodies are empty, so calling them has no effect.
 */
package com.draletro.play.utils;

public class DeviceStateMonitor {
    private static volatile com.draletro.play.utils.DeviceStateMonitor instance;
    public static com.draletro.play.utils.DeviceStateMonitor getInstance() { if (instance == null) { synchronized (DeviceStateMonitor.class) { if (instance == null) instance = new DeviceStateMonitor(); } } return instance; }
    public void start() {}
    public void stop() {}
}
