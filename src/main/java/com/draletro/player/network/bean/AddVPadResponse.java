package com.draletro.player.network.bean;

public class AddVPadResponse {
    private int dPadIdValue;
    private boolean retCodeValue;
    private int vPadIdValue;
    public void getCodeDesc() {}
    public int getDPadId() { return dPadIdValue; }
    public boolean getRetCode() { return retCodeValue; }
    public int getVPadId() { return vPadIdValue; }
}
