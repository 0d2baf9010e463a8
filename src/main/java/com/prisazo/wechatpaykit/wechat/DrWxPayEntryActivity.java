/*
 * Receives the result intent WeChat sends back after a payment request, hands the response to
 * WeChatManager and closes at once without showing any layout.
 */
package com.prisazo.wechatpaykit.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry point for WeChat callbacks.
 */
public class DrWxPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the API from manifest meta-data if init has not run in this process, so the
        // callback intent can still be parsed.
        IWXAPI api = WeChatManager.getApiOrCreate(this);
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) { }

    @Override
    public void onResp(BaseResp resp) {
        WeChatManager.onPayResp(resp);
        finish();
    }
}
