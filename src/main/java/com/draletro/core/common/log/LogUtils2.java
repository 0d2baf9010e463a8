package com.draletro.core.common.log;

/** Milestones of the launch (LS and BE steps), written to the water log. */
public class LogUtils2 {
    public static void log(String msg) {
        VIULogger.water(VIULogger.WATER, "LogUtils2", msg);
    }
}
