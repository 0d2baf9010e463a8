package com.draletro.play.binding.monitor;

public class LatencyUtils {
    public static java.lang.Object convertDelay(int a0) { return null; }
    public static int getEncodeDelay() { return (int) 0; }
    public static java.lang.Object getSendTime() { return null; }
}
