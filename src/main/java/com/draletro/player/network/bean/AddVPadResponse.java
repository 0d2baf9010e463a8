package com.draletro.player.network.bean;

public class AddVPadResponse {
    public void getCodeDesc() {}
    public int getDPadId() { return (int) 0; }
    public boolean getRetCode() { return false; }
    public int getVPadId() { return (int) 0; }
}
