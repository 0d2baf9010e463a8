package com.lanvezo.ott.beans;

import org.json.JSONObject;

/**
 * Result of an auth call. A new result is a failure (-1): only an answer of the server, or
 * setSuccessReturn, makes it a success.
 */
public class BesTVResult {
    private int ResultCode = -1;
    private int RetCode = -1;
    private String ResultMsg = "";
    private String ClientID;
    private Object obj;

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public int getRetCode() {
        return RetCode;
    }

    public void setRetCode(int retCode) {
        RetCode = retCode;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg == null ? "" : resultMsg;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /** The user id of an answered user authorisation (Body.userID), else null. */
    public String getUserid() {
        if (obj instanceof BesTVHttpResult && ((BesTVHttpResult) obj).getBody() != null) {
            JSONObject body = ((BesTVHttpResult) obj).getBody();
            return body.has("userID") ? body.optString("userID") : null;
        }
        return null;
    }

    public boolean isSuccessed() {
        return ResultCode == 0;
    }

    public void setSuccessReturn() {
        ResultCode = 0;
        RetCode = 0;
    }

    @Override
    public String toString() {
        return "BesTVResult{ResultCode=" + ResultCode + ", RetCode=" + RetCode + ", ResultMsg='" + ResultMsg
                + "', ClientID='" + ClientID + "'}";
    }
}
