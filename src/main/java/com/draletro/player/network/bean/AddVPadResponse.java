/*
 * Read-only holder of a return code, its description, and the ids dPadId and vPadId, each exposed
 * through a getter.
 */
package com.draletro.player.network.bean;

public class AddVPadResponse {
    private java.lang.String codeDescValue;
    private int dPadIdValue;
    private int retCodeValue;
    private int vPadIdValue;
    public java.lang.String getCodeDesc() { return codeDescValue; }
    public int getDPadId() { return dPadIdValue; }
    public int getRetCode() { return retCodeValue; }
    public int getVPadId() { return vPadIdValue; }
}
