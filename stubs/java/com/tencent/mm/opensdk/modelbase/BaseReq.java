package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (see openapi.WXAPIFactory): a request to the WeChat app.
 */
public abstract class BaseReq {
}
