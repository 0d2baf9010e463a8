/*
 * Lazily created singleton whose start, stop and releaseInstance bodies are all empty;
 * releaseInstance keeps the instance.
 */
package com.draletro.core.helper;

public class NetSpeedHelper {
    private static volatile com.draletro.core.helper.NetSpeedHelper instance;
    public static com.draletro.core.helper.NetSpeedHelper getInstance() { if (instance == null) { synchronized (NetSpeedHelper.class) { if (instance == null) instance = new NetSpeedHelper(); } } return instance; }
    public static void releaseInstance() {}
    public void start() {}
    public void stop() {}
}
