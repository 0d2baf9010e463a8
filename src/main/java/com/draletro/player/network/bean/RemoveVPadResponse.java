/*
 * Read-only holder of a return code and its description, each exposed through a getter.
 */
package com.draletro.player.network.bean;

public class RemoveVPadResponse {
    private java.lang.String codeDescValue;
    private int retCodeValue;
    public java.lang.String getCodeDesc() { return codeDescValue; }
    public int getRetCode() { return retCodeValue; }
}
