package com.draletro.play.api;

public class OnStreamCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(com.draletro.player.network.bean.AddVPadResponse a0) {}
}
