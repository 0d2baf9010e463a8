/*
 * Static holder for the one active DrPayConfig; get returns null until setConfig runs, and the
 * last config set wins.
 */
package com.prisazo.drpaykit.net;

import com.prisazo.drpaykit.DrPayConfig;

/**
 * 运行时共享配置
 */
public final class DrRuntime {

    private DrRuntime() {
    }

    private static DrPayConfig sConfig;

    public static void setConfig(DrPayConfig config) {
        sConfig = config;
    }

    public static DrPayConfig get() {
        return sConfig;
    }

}
