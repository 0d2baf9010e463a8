package com.draletro.play.api;

public class OnSettingCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(com.draletro.player.network.bean.RemoveVPadResponse a0) {}
}
