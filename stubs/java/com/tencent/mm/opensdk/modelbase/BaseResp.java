package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (see openapi.WXAPIFactory): the WeChat app's answer.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
