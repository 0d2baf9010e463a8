package com.lanvezo.app.adsdk;

public class MplusAdHelper {
    /** How long a caller waits for an ad material download (MtrCacheTool2.normal_load). */
    public static long mtr_timeout_millisec = 5000;
}
