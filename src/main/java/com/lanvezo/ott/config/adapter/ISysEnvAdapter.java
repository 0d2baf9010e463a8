/*
 * Device values, each returned as a String: serials, MAC, IP addresses, firmware, OS, model,
 * terminal type, OEM name, config switch and cp code.
 */
package com.lanvezo.ott.config.adapter;

public interface ISysEnvAdapter {
    String getBIPAddress();

    String getFirmwareVersion();

    String getGdSN();

    String getMac();

    String getOEMName();

    String getOSVersion();

    String getProductModel();

    String getSN();

    String getStbID();

    String getTerminalType();

    String getConfigSwitch();

    String getCpCode();

    String getIPAddress();
}
