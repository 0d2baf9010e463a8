/*
 * Stand-in for the set-top box's device HAL (vendor firmware service, not available): answers
 * from the Java system properties a device image would set (bsp.sn, bsp.gd_sn, bsp.mac,
 * bsp.firmware_version, bsp.terminal_type, bsp.bplane_ip); an unset one is "".
 */
package com.lanvezo.ott.hal;

import android.content.Context;

public class BSPSystem {
    private static BSPSystem instance;

    public static synchronized BSPSystem getInstance(Object context, Object listener) {
        if (instance == null) instance = new BSPSystem();
        return instance;
    }

    private static String prop(String name) {
        return System.getProperty("bsp." + name, "");
    }

    public String getSnNum() {
        return prop("sn");
    }

    public String getGdSnNum() {
        return prop("gd_sn");
    }

    public String getMac() {
        return prop("mac");
    }

    public String getFirmwareVersion() {
        return prop("firmware_version");
    }

    public String getTerminalType() {
        return prop("terminal_type");
    }

    public String getBPlaneIpAddr(Context context) {
        return prop("bplane_ip");
    }
}
