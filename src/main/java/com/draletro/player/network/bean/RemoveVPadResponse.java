package com.draletro.player.network.bean;

public class RemoveVPadResponse {
    private boolean retCodeValue;
    public void getCodeDesc() {}
    public boolean getRetCode() { return retCodeValue; }
}
