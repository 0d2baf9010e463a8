/*
 * Builds the response objects handed back to JavaScript callers, each with a type tag, a res
 * payload and an optional data slot. Constructors either parse a JSON string into a generic object
 * through GsonUtils or store a given object as is, and the static factories assemble fail and
 * success payloads in maps.
 */
package com.prisazo.huyingpai.core.bean;

import com.prisazo.game.utils.GsonUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsResponse implements Serializable {


    public static final String TYPE_SUCCESS = "success";
    public static final String TYPE_FAIL = "fail";
    public static final String TYPE_CANCEL = "cancel";
    public static final String TYPE_UPDATE = "update";

    private String type;
    private Object res;
    private Object data;

    /**
     * Without a payload, res defaults to a parsed fixed message under the key msg.
     */
    public JsResponse(String type) {
        this.type = type;
        this.res = GsonUtils.fromJson("{'msg':'调用成功'}", Object.class);
    }

    public JsResponse(String type, String res) {
        this.type = type;
        this.res = GsonUtils.fromJson(res, Object.class);
    }

    public JsResponse(String type, Object res) {
        this.type = type;
        this.res = res;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getRes() {
        return res;
    }

    public void setRes(Object res) {
        this.res = res;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static JsResponse getFailedResponse() {
        return new JsResponse(TYPE_FAIL, "{'errMsg':'调用失败'}");
    }

    public static JsResponse getFailedResponse(String msg) {
        Map<String, Object> props = new LinkedHashMap<>();
        // String.valueOf turns a null message into the text "null" rather than storing null.
        props.put("errMsg", String.valueOf(msg));
        return new JsResponse(TYPE_FAIL, props);
    }

    public static JsResponse getFailedResponse(Map<String, Object> props) {
        return new JsResponse(TYPE_FAIL, props);
    }

    public static JsResponse getSucceedResponse(Map<String, Object> props) {
        return new JsResponse(TYPE_SUCCESS, props);
    }

    /**
     * LinkedHashMap keeps total ahead of list in iteration order. Total is the list size, so three
     * items give total 3, and a null list fails at size().
     */
    public static JsResponse getSucceedListResponse(List<Object> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("list", list);
        return new JsResponse(TYPE_SUCCESS, data);
    }
}
