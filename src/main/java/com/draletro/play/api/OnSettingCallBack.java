package com.draletro.play.api;

import com.draletro.player.network.bean.RemoveVPadResponse;

/** Result of the LS stream setting that frees a vPad. */
public class OnSettingCallBack {
    public void onFailed(String msg) {}
    public void onSuccess(RemoveVPadResponse response) {}
}
