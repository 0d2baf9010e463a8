package com.draletro.core.helper;

public class NetSpeedHelper {
    public static com.draletro.core.helper.NetSpeedHelper getInstance() { return null; }
    public static void releaseInstance() {}
    public void start() {}
    public void stop() {}
}
