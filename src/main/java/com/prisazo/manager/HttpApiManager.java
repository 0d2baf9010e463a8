/*
 * Fetches the current user's info with one POST to the user-info endpoint and maps the outcome
 * onto an HttpCallback. The request body carries the channel item, a fixed project list, the
 * device id as userId, fixed platform, resolution and box-type values, and the member id when one
 * is known. Each response reaches at most one of onSuccess or onError, and a null callback drops
 * the result.
 */
package com.prisazo.manager;

import android.util.Log;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.game.app.GameApplication;
import com.prisazo.game.manager.DeviceManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.net.NetConstant;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.user.MemberInfo;
import com.prisazo.game.utils.ApiCodeUtils;
import com.prisazo.game.utils.HttpClientUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiManager {
    private static final String TAG = "HttpApiManager";

    public static void getUserInfo(final HttpCallback callback) {
        JSONObject params = new JSONObject();
        // A JSONException here is only logged; the body is still posted with whichever fields were
        // put before the failure.
        try {
            params.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            JSONArray water = new JSONArray();
            water.put("hyp");
            params.put("project", water);
            params.put("userId", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            params.put("platform", 2);
            params.put("resolution", 2);
            params.put("stbType", "ad");
            MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
            // Sends an empty string rather than omitting the key when no member info is available.
            params.put("memberId", memberInfo != null ? memberInfo.getMemberId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(NetConstant.API_USER_INFO(), params.toString(), "", (code, result, extra) -> {
            Log.d(TAG, "getUserInfo: code:  " + code + "  result: " + result);
            // Only HTTP 200 is parsed; any other status goes to onError with the HTTP status as
            // the code. Within a 200 response, the body's own "code" field decides between
            // onSuccess and onError through ApiCodeUtils, and a missing field reads as 0 through
            // optInt.
            if (code == 200) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    e.printStackTrace();
                }
                if (json != null && ApiCodeUtils.isSuccess(json.optInt("code"))) {
                    if (callback != null) {
                        callback.onSuccess(json.optInt("code"), result);
                    }
                } else if (json != null) {
                    // a parse failure has already been reported above
                    if (callback != null) {
                        callback.onError(json.optInt("code"), result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }
}
