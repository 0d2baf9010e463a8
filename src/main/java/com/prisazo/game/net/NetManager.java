/*
 * Wraps backend endpoints in static methods that build a JSON body from the channel item, the
 * device id and the MemberInfo held by MemberInfoManager. Each method posts that body with
 * HttpClientUtil.doPost to a URL from NetConstant, and its reply lambda turns the result into
 * HttpCallback onSuccess or onError. For most calls, success means HTTP 200 and also a body "code"
 * that ApiCodeUtils.isSuccess accepts. Several replies update shared state: the preference keys
 * "deviceLoginInfo", "devUid" and "ip", and the MemberInfo, which is saved back with
 * saveMemberInfoToSP. getUserLoginInfo sends the "devUid" and "ip" values stored by getDevUid and
 * getIp, so those replies must have arrived for the fields to be filled.
 */
package com.prisazo.game.net;

import android.text.TextUtils;
import android.util.Log;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.core.AppConstants;
import com.prisazo.game.app.GameApplication;
import com.prisazo.game.bean.req.OrderRequest;
import com.prisazo.game.bean.req.ProductSalesInfoGetRequest;
import com.prisazo.game.bean.res.UserUnionInfoResponse;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.DeviceManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.user.MemberInfo;
import com.prisazo.game.user.PhoneLoginResponse;
import com.prisazo.game.user.User;
import com.prisazo.game.utils.ApiCodeUtils;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.HttpClientUtil;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口管理类：负责接口请求与返回
 */

public class NetManager {

    private static final String TAG = "NetManager";

    // 设备登陆
    public static void deviceLogin(final HttpCallback callback) {
        String reqUrl = NetConstant.API_DEVICE_LOGIN();
        JSONObject data = new JSONObject();
        try {
            // A JSONException while filling the body is only printed; the request is still sent
            // with whichever fields were added before the failure.
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty header string is passed here; only the sales-info and order-creation calls send
        // getHeaders().
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            LogUtils.d(TAG, "deviceLogin: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    // A 200 reply that is not JSON clears the stored login reply and reports
                    // onError with the HTTP code, then continues with jsonObject null.
                    SharedPreferencesUtil.putString("deviceLoginInfo", "");
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    e.printStackTrace();
                }
                if (jsonObject != null && ApiCodeUtils.isSuccess(jsonObject.optInt("code"))) {
                    // The raw body is stored only after the code check passes, so the key holds
                    // either the last accepted reply or an empty string.
                    SharedPreferencesUtil.putString("deviceLoginInfo", result);
                    JSONObject user = jsonObject.optJSONObject("user");
                    if (user != null) {
                        User userInfo = GsonUtils.fromJson(user.toString(), User.class);
                        // A new MemberInfo replaces the one held by the manager, with only userId
                        // copied from the reply, memberId blank and the device-login flag set. It
                        // is then persisted.
                        MemberInfo memberInfo = new MemberInfo();
                        memberInfo.setUserId(userInfo.getUserId());
                        memberInfo.setMemberId("");
                        memberInfo.setDeviceLogin(true);
                        MemberInfoManager.getInstance().setMemberInfo(memberInfo);
                        MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
                        if (callback != null) {
                            // The body code is passed to onSuccess instead of the HTTP status.
                            callback.onSuccess(jsonObject.optInt("code"), result);
                        }
                    } else if (callback != null) {
                        // A success code without a "user" object is still reported as an error,
                        // but the body stored just above stays in "deviceLoginInfo".
                        callback.onError(code, result);
                    }
                } else {
                    SharedPreferencesUtil.putString("deviceLoginInfo", "");
                    // a parse failure was already reported above
                    if (jsonObject != null && callback != null) {
                        callback.onError(code, result);
                    }
                }
            } else {
                SharedPreferencesUtil.putString("deviceLoginInfo", "");
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // APP登陆
    public static void userLoginApp() {
        // Reports to no callback; the reply is only logged, so callers cannot tell whether the
        // login was recorded.
        String reqUrl = NetConstant.API_APP_LOGIN();
        JSONObject data = new JSONObject();
        try {
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            // Reads the userId of the current MemberInfo, normally the one set by a prior
            // deviceLogin.
            data.put("userId", MemberInfoManager.getInstance().getMemberInfo().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            Log.d(TAG, "userLoginApp: code:  " + code + "  result: " + result);
        });
    }

    // APP退出
    public static void exitApp() {
        // Like userLoginApp, this sends the same three fields and ignores the reply apart from
        // logging it.
        String reqUrl = NetConstant.API_APP_EXIT();
        JSONObject data = new JSONObject();
        try {
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            data.put("userId", MemberInfoManager.getInstance().getMemberInfo().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            Log.d(TAG, "exitApp: code:  " + code + "  result: " + result);
        });
    }

    // APP保活
    public static void appKeep(final HttpCallback callback) {
        // Keep-alive request with the same body as the login and exit calls.
        String reqUrl = NetConstant.API_KEEP();
        JSONObject data = new JSONObject();
        try {
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            data.put("userId", MemberInfoManager.getInstance().getMemberInfo().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            Log.d(TAG, "appKeep: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // onError is raised only when the body code is 30000033. Other replies produce
                    // no callback at all, including HTTP failures, bodies that are not JSON and
                    // success codes.
                    if (jsonObject != null && jsonObject.optInt("code") == 30000033) {
                        callback.onError(jsonObject.optInt("code"), result);
                    }
                }
            }
        });
    }

    // 注销账号
    public static void deleteUser(final HttpCallback callback) {
        String reqUrl = NetConstant.API_DELETE_ACCOUNT();
        JSONObject data = new JSONObject();
        try {
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            // The memberId field is sent under the "userId" key here, whereas the login, exit and
            // keep-alive calls send getUserId().
            data.put("userId", MemberInfoManager.getInstance().getMemberInfo().memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            Log.d(TAG, "appKeep: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (jsonObject != null && ApiCodeUtils.isSuccess(jsonObject.optInt("code"))) {
                        callback.onSuccess(jsonObject.optInt("code"), result);
                    } else {
                        // If the body is not JSON, the HTTP status (200) is passed, because no
                        // body code is available.
                        callback.onError(jsonObject != null ? jsonObject.optInt("code") : code, result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // 获取商品销售信息
    public static void getProductSalesInfo(String project, String memberId, String item, String userId, final HttpCallback callback) {
        // Convenience overload that sends an empty chapterNumber.
        getProductSalesInfo(project, memberId, item, userId, "", callback);
    }

    public static void getProductSalesInfo(String project, String memberId, String item, String userId, String chapterNumber, final HttpCallback callback) {
        String reqUrl = NetConstant.API_PRODUCT_SALES_INFO();
        ProductSalesInfoGetRequest data = new ProductSalesInfoGetRequest();
        data.project = project;
        data.memberId = memberId;
        data.item = item;
        data.userId = userId;
        data.chapterNumber = chapterNumber;
        // The request object is serialized with GsonUtils instead of being built key by key with
        // JSONObject.
        String params = GsonUtils.toJson(data);
        // This call and createOrder pass getHeaders() as the header argument, unlike the other
        // calls, which pass an empty string.
        HttpClientUtil.doPost(reqUrl, params, getHeaders(), (code, result, request) -> {
            LogUtils.d(TAG, "getProductSalesInfo: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    e.printStackTrace();
                }
                if (jsonObject != null && ApiCodeUtils.isSuccess(jsonObject.optInt("code"))) {
                    if (callback != null) {
                        // onSuccess receives the HTTP status here, while error replies pass the
                        // body code, so callers must read the body to see the business code.
                        callback.onSuccess(code, result);
                    }
                } else {
                    // a parse failure was already reported above
                    if (jsonObject != null && callback != null) {
                        callback.onError(jsonObject.optInt("code"), result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // 创建订单
    public static void createOrder(String project, int payType, String productCode, String salesId, int useWallet, String memberId, String item, String userId, final HttpCallback callback) {
        String reqUrl = NetConstant.API_ORDER_CREATE();
        OrderRequest data = new OrderRequest();
        // Fixed order values: contract 0, empty coupon, resource and series names, proVersion
        // "1000", resType 1, second true and type 0. Only the parameters vary per call.
        data.contract = 0;
        data.couponCode = "";
        data.item = item;
        // The channel item fills both item and itemCode.
        data.itemCode = item;
        data.payType = payType;
        data.proVersion = "1000";
        data.productCode = productCode;
        data.project = project;
        data.resCode = "";
        data.resName = "";
        data.resType = 1;
        data.salesId = salesId;
        data.second = true;
        data.seriesName = "";
        data.type = 0;
        data.userId = userId;
        data.memberId = memberId;
        data.useWallet = useWallet;
        String params = GsonUtils.toJson(data);
        HttpClientUtil.doPost(reqUrl, params, getHeaders(), (code, result, request) -> {
            LogUtils.d(TAG, "createOrder: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    e.printStackTrace();
                }
                if (jsonObject != null && ApiCodeUtils.isSuccess(jsonObject.optInt("code"))) {
                    if (callback != null) {
                        callback.onSuccess(code, result);
                    }
                } else {
                    // a parse failure was already reported above
                    if (jsonObject != null && callback != null) {
                        // A rejected order reports the body code, not the HTTP status.
                        callback.onError(jsonObject.optInt("code"), result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // 检查订单状态
    public static void checkOrderStatus(String orderId, String memberId, final HttpCallback callback) {
        // Body with only orderId and memberId, posted without the extra header.
        String reqUrl = NetConstant.API_ORDER_QUERY();
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("memberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            LogUtils.d(TAG, "checkOrderStatus: code:  " + code + "  result: " + result);
            if (code == 200) {
                // No code check is done: any non-empty 200 body counts as success, so the caller
                // has to read the order state from the body itself.
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onSuccess(code, result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // 获取用户devUId
    public static void getDevUid(final HttpCallback callback) {
        String reqUrl = NetConstant.API_DEV_UID();
        JSONObject data = new JSONObject();
        try {
            // Device descriptors: id, client type from getClientType, and brand and model from
            // DeviceManager.
            data.put("devId", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            data.put("client", getClientType());
            data.put("brand", DeviceManager.getDeviceOem());
            data.put("model", DeviceManager.getDeviceModel());
            // The post is inside the try, so a JSONException while building the body means no
            // request is sent and the callback is never called.
            HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
                LogUtils.d(TAG, "getDevUid: code:  " + code + "  result: " + result);
                if (code == 200) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String devUid = object.optString("devUid");
                            // devUid is cached only when the code is a success and the value is
                            // non-empty; otherwise an earlier cached devUid stays in place.
                            if (ApiCodeUtils.isSuccess(object.optInt("code")) && !TextUtils.isEmpty(devUid)) {
                                SharedPreferencesUtil.putString("devUid", devUid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            // onSuccess fires for any non-empty 200 body, even if it failed to
                            // parse or carried a failure code, so the caller must check the body.
                            callback.onSuccess(code, result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取用户登录uId
    public static void getUserLoginInfo(final HttpCallback callback) {
        String reqUrl = NetConstant.API_USER_LOGIN_INFO();
        JSONObject data = new JSONObject();
        try {
            data.put("itemCode", ChannelDetector.getInstance().getCurrentChannelItem());
            // As in deleteUser, the memberId field travels under the "userId" key.
            data.put("userId", MemberInfoManager.getInstance().getMemberInfo().memberId);
            data.put("phone", MemberInfoManager.getInstance().getMemberInfo().getPhone());
            data.put("wxUnionId", MemberInfoManager.getInstance().getMemberInfo().wxUnionId);
            data.put("thirdId", MemberInfoManager.getInstance().getMemberInfo().thirdId);
            // devUid and ip come from preferences written by getDevUid and getIp; only "ip" has an
            // explicit empty default.
            data.put("devUid", SharedPreferencesUtil.getString("devUid"));
            data.put("client", getClientType());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            String provinceCode = SharedPreferencesUtil.getString("provinceCode");
            data.put("ip", SharedPreferencesUtil.getString("ip",""));
            data.put("province", provinceCode);
            data.put("project", ApiManager.getInstance().getProductCode());
            // Any exception while building the body, not only JSONException, skips both the
            // request and the callback.
            HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
                LogUtils.d(TAG, "getUid: code:  " + code + "  result: " + result);
                if (code == 200) {
                    if (!TextUtils.isEmpty(result)) {
                        // A body that GsonUtils cannot map to a response object takes the onError
                        // path with the HTTP status.
                        PhoneLoginResponse response = GsonUtils.fromJson(result, PhoneLoginResponse.class);
                        if (response != null) {
                            if (ApiCodeUtils.isSuccess(response.getCode()) && response.getUser() != null) {
                                User user = response.getUser();
                                // The held MemberInfo object is updated in place with uid and
                                // phone, then set and persisted again so the stored copy matches.
                                MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
                                memberInfo.setUid(user.getUid());
                                memberInfo.setPhone(user.getPhone());
                                MemberInfoManager.getInstance().setMemberInfo(memberInfo);
                                MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
                                if (callback != null) {
                                    callback.onSuccess(code, result);
                                }
                            } else {
                                if (callback != null) {
                                    // A failure code or a missing user is reported with the HTTP
                                    // status 200, not the body code.
                                    callback.onError(code, result);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, result);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取登录ip
    public static void getIp(final HttpCallback callback) {
        String reqUrl = NetConstant.API_IP();
        JSONObject data = new JSONObject();
        // Posts an empty JSON object, "{}".
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            LogUtils.d(TAG, "getIp: code:  " + code + "  result: " + result);
            if (code == 200) {
                if (!TextUtils.isEmpty(result)) {

                    // The whole response text is stored as "ip" without parsing, and
                    // getUserLoginInfo later sends exactly that text.
                    SharedPreferencesUtil.putString("ip",result);
                    if (callback != null) {
                        callback.onSuccess(code, result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    // 同步用户联合信息
    public static void getUserUnionInfoSyn(final HttpCallback callback) {
        String reqUrl = NetConstant.API_USER_UNION_INFO();
        JSONObject data = new JSONObject();
        try {
            data.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            // Body built from the identifiers currently held in MemberInfo: uid, phone, WeChat
            // union id and third-party id.
            data.put("uid", MemberInfoManager.getInstance().getMemberInfo().getUid());
            data.put("phone", MemberInfoManager.getInstance().getMemberInfo().getPhone());
            data.put("wxUnionId", MemberInfoManager.getInstance().getMemberInfo().getWxUnionId());
            data.put("thirdId", MemberInfoManager.getInstance().getMemberInfo().getThirdId());
            HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
                LogUtils.d(TAG, "getUserUnionInfoSyn: code:  " + code + "  result: " + result);
                if (code == 200) {
                    if (!TextUtils.isEmpty(result)) {
                        // The body is parsed twice: Gson maps the fields and JSONObject checks the
                        // code, so a Gson mapping failure does not stop the code check.
                        UserUnionInfoResponse response = GsonUtils.fromJson(result, UserUnionInfoResponse.class);
                        JSONObject body = null;
                        try {
                            body = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a present, non-success "code" aborts. A body without "code", or one
                        // that is not JSON, continues to the MemberInfo update.
                        if (body != null && body.has("code") && !ApiCodeUtils.isSuccess(body.optInt("code"))) {
                            if (callback != null) {
                                callback.onError(body.optInt("code"), result);
                            }
                            return;
                        }
                        if (response != null) {
                            MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
                            // Bind flags follow the presence of each value; for example, phone ""
                            // and a non-empty wxUnionId give bindPhone false and bindWX true.
                            // Phone and wxUnionId are overwritten even when empty.
                            memberInfo.setBindPhone(!TextUtils.isEmpty(response.getPhone()));
                            memberInfo.setBindWX(!TextUtils.isEmpty(response.getWxUnionId()));
                            memberInfo.setPhone(response.getPhone());
                            memberInfo.setWxUnionId(response.getWxUnionId());
                            MemberInfoManager.getInstance().setMemberInfo(memberInfo);
                            MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
                        }
                        // onSuccess fires even when the body did not map to a response object.
                        if (callback != null) {
                            callback.onSuccess(code, result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取用户vip信息
    public static void getVipInfo(final HttpCallback callback) {
        String reqUrl = NetConstant.API_VIP_INFO();
        JSONObject data = new JSONObject();
        try {
            // The project here comes from getProductId, while getUserLoginInfo sends
            // getProductCode.
            data.put("project", ApiManager.getInstance().getProductId());
            data.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
            // This is the one call that guards against a null MemberInfo, sending an empty userId
            // in that case.
            data.put("userId", memberInfo != null ? memberInfo.getMemberId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientUtil.doPost(reqUrl, data.toString(), "", (code, result, request) -> {
            Log.d(TAG, "getVipInfo: code:  " + code + "  result: " + result);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    e.printStackTrace();
                }
                if (jsonObject != null && ApiCodeUtils.isSuccess(jsonObject.optInt("code"))) {
                    if (callback != null) {
                        // As in deviceLogin, onSuccess receives the body code rather than the HTTP
                        // status.
                        callback.onSuccess(jsonObject.optInt("code"), result);
                    }
                } else {
                    // a parse failure was already reported above
                    if (jsonObject != null && callback != null) {
                        callback.onError(jsonObject.optInt("code"), result);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(code, result);
                }
            }
        });
    }

    /**
     * Constant header string ending in "&", used only by getProductSalesInfo and createOrder.
     */
    private static String getHeaders() {
        return "md5=GYWmhK2MfuQtDc9Cj8Fbw9hGoJwQ+f3W9yus/gydnU+VT9bwDfb5+A==" + "&";
    }

    /**
     * Maps AppConstants.getDeviceType() to the "client" value sent by getDevUid and
     * getUserLoginInfo: PAD gives "Pad", PHONE gives "Mobile", and any other type gives "TV". It
     * does not read NetConstant's deviceType.
     */
    public static String getClientType() {
        String client;
        switch (AppConstants.getDeviceType()) {
            case PAD:
                client = "Pad";
                break;
            case PHONE:
                client = "Mobile";
                break;
            default:
                client = "TV";
                break;
        }
        return client;
    }
}
