/*
 * Record of one answered auth request, filled through its setters: the URL and parameters sent,
 * the status, and the result code, message and JSON body of the answer.
 */
package com.lanvezo.ott.beans;

import org.json.JSONObject;

import java.util.Map;

/** One answered auth request: what was asked and the Response Header/Body of the answer. */
public class BesTVHttpResult {
    private String requestUrl;
    private Map<String, String> requestParam;
    private int statusCode;
    private int resultCode;
    private String resultMsg;
    /**
     * Parsed Body of the answer; BesTVResult.getUserid reads its userID key when this record is a
     * result's obj.
     */
    private JSONObject body;
    private Object obj;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
