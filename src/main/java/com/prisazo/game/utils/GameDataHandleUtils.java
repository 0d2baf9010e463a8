/*
 * A lazily created singleton that builds JSON request bodies. The login builders wrap a user id,
 * member id, platform and JSON array together with an extra-params string. The pay builder adds a
 * status to a JSON message supplied by the caller. createExtraParams reads the MemberInfo held by
 * MemberInfoManager and the "devUid" value from SharedPreferencesUtil, so it reflects whatever was
 * last stored there. Every builder is synchronized on the one instance, so calls run one at a
 * time.
 */
package com.prisazo.game.utils;

import android.text.TextUtils;

import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.user.MemberInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataHandleUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile GameDataHandleUtils instance = null;
    private static final Gson GSON = new Gson();

    private GameDataHandleUtils() {
    }

    /**
     * 获取单例实例（双重检查锁定）
     */
    public static GameDataHandleUtils getInstance() {
        if (instance == null) {
            synchronized (GameDataHandleUtils.class) {
                if (instance == null) {
                    instance = new GameDataHandleUtils();
                }
            }
        }
        return instance;
    }

    public synchronized String createLoginData(String uid, String memberId, String type, JsonArray list){
        Map<String, Object> map = new HashMap<>(4);
        map.put("userId", uid);
        map.put("memberId", memberId);
        map.put("platform", type);
        // A null list becomes an empty JsonArray, so "list" always serializes as [].
        map.put("list", list != null ? list : new JsonArray());
        // extraParams is already a JSON string, so it appears in the output as an escaped string
        // value, not a nested object; this Gson also keeps default HTML escaping, unlike the one
        // in GsonUtils.
        map.put("extraParams", createExtraParams());
        return GSON.toJson(map);
    }

    public synchronized String createLoginData(String uid,String memberId, String type, JsonArray list, String isVip){
        Map<String, Object> map = new HashMap<>(5);
        map.put("userId", uid);
        map.put("memberId", memberId);
        map.put("platform", type);
        map.put("list", list != null ? list : new JsonArray());
        // The "vip" key is added only when isVip is non-empty, and its value stays a string.
        if(!TextUtils.isEmpty(isVip)){
            map.put("vip", isVip);
        }
        map.put("extraParams", createExtraParams());
        return GSON.toJson(map);
    }

    public synchronized String createExtraParams(){
        Map<String, Object> map = new HashMap<>();
        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
        // uid is turned into a string here, so 0 is sent as "0".
        map.put("uid", String.valueOf(memberInfo.getUid()));
        String devUid = SharedPreferencesUtil.getString("devUid");
        map.put("devUid", devUid);
        map.put("phone", memberInfo.getPhone());
        map.put("isBindPhone", memberInfo.isBindPhone());
        map.put("isBindWX", memberInfo.isBindWX());
        map.put("loginType", memberInfo.getLoginType());
        return GSON.toJson(map);
    }


    /**
     * An empty message gives {"status":n}. Otherwise the message is parsed as an object and
     * "status" is added or overwritten; for example, "{\"a\":1}" with chargeSystem 2 gives
     * {"a":1,"status":2}. Malformed JSON returns the fixed fallback with status 0, whatever
     * chargeSystem was.
     */
    public synchronized String createPayData(int chargeSystem, String message){
        try {
            JSONObject dataObj = new JSONObject();
            if (!message.isEmpty()) {
                dataObj = new JSONObject(message);
            }
            dataObj.put("status", chargeSystem);
            return dataObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{\n        \"status\": 0  \n}";
        }
    }

}
