package com.draletro.player.network.bean;

public class RemoveVPadResponse {
    public void getCodeDesc() {}
    public int getRetCode() { return (int) 0; }
}
