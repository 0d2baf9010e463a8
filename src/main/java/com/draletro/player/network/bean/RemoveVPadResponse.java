package com.draletro.player.network.bean;

public class RemoveVPadResponse {
    public void getCodeDesc() {}
    public boolean getRetCode() { return false; }
}
