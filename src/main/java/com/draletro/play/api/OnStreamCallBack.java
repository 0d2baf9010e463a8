package com.draletro.play.api;

import com.draletro.player.network.bean.AddVPadResponse;

/** Result of the LS stream request that adds a vPad. */
public class OnStreamCallBack {
    public void onFailed(String msg) {}
    public void onSuccess(AddVPadResponse response) {}
}
