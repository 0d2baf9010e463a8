/*
 * Exposes a bridge object whose @JavascriptInterface methods let script in a WebView page read
 * device, app and account data, report login and payment outcomes, send HTTP requests and close
 * the hosting activity. Login and payment results from the page become GameEvent and PayEvent
 * posts on the default EventBus, so the game side hears of them without holding a reference to
 * this class. payStart has to come before payResult for the success PayEvent to carry order
 * details, because mPayOrder keeps the latest order JSON. Actual payment is handed to the
 * OttPayDelegate singleton, and HTTP replies are pushed back into the page as JavaScript calls
 * through the EPG log delegate.
 */
package com.brivetor.lib_ott.delegate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prisazo.base.app.BaseApp;
import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.game.bean.BesTvNewOrder;
import com.prisazo.game.bean.UserInfoBean;
import com.prisazo.game.constant.GameConstant;
import com.prisazo.game.event.GameEvent;
import com.prisazo.game.event.PayEvent;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.BusinessManager;
import com.prisazo.game.manager.DeviceManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.manager.UserInfoManager;
import com.prisazo.game.net.NetManager;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.user.MemberInfo;
import com.prisazo.game.user.UserInfo;
import com.prisazo.game.utils.DeviceModeUtils;
import com.prisazo.game.utils.GameDataHandleUtils;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.HttpClientUtil;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.libweb.delegate.EpgLogDelegate;
import com.prisazo.libweb.delegate.JavaScriptDelegate;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 和JS交互
 */

public class AppJavaScriptDelegate extends JavaScriptDelegate {
    private static final String TAG = "AppJavaScriptDelegate";
    /**
     * Hosting activity, kept for the life of the bridge. It is used for package and version
     * lookups, the default user agent, payment calls and for finishing the page.
     */
    private final Activity mContext;

    public AppJavaScriptDelegate(Activity context) {
        super(context);
        this.mContext = context;
    }

    private boolean isPay = false;

    //当前支付订单信息
    private String mPayOrder;

    public void setPay(boolean pay) {
        isPay = pay;
    }


    @JavascriptInterface
    @Override
    public void log(String message) {
        LogUtils.d(TAG, message);
    }

    @JavascriptInterface
    @Override
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @JavascriptInterface
    @Override
    public long getVersionCode() {
        return DeviceManager.getAppVersionCode(mContext);
    }

    @JavascriptInterface
    @Override
    public String getVersionName() {
        return DeviceManager.getAppVersionName(mContext);
    }

    /**
     * 主动关闭页面
     */
    @JavascriptInterface
    public void finishCurrentActivity() {
        // Ends the activity that hosts the WebView. payResult calls this on every path, and
        // loginResult calls it only when the page asks for the WebView to close.
        mContext.finish();
    }

    //清除缓存
    @JavascriptInterface
    public void cancelAccount(String message) {
        //清除缓存
        BusinessManager.getInstance().resetMemberInfo();
        // The stored device-login info is cleared here, whereas clearUserInfo replaces it with a
        // value from the page. Both methods then fall back to a fresh device login.
        BusinessManager.getInstance().clearDeviceLoginInfo();
        BusinessManager.getInstance().clearUserInfo();
        //设备登录
        ApiManager.getInstance().deviceLogin(mContext);
    }


    //退出登录
    @JavascriptInterface
    public void clearUserInfo(String deviceLoginUserInfo) {
        //清除缓存
        BusinessManager.getInstance().resetMemberInfo();
        // Unlike cancelAccount, the device-login info is overwritten with the string the page
        // supplies rather than cleared.
        BusinessManager.getInstance().saveDeviceLoginInfo(deviceLoginUserInfo);
        BusinessManager.getInstance().clearUserInfo();
        //设备登录
        ApiManager.getInstance().deviceLogin(mContext);
    }

    @JavascriptInterface
    public String init() {
        String baseInfo = BusinessManager.getInstance().getDeviceInfo();
        try {
            // Starts from the device-info JSON and adds project, game and payment settings so the
            // page gets everything in one object.
            JSONObject jsonObject = new JSONObject(baseInfo);
            jsonObject.put("project", ApiManager.getInstance().getProductId());
            jsonObject.put("gameId", ApiManager.getInstance().getGameId());
            jsonObject.put("project2", ApiManager.getInstance().getProductCode());
            jsonObject.put("useWallet", ApiManager.getInstance().getUseWallet());
            jsonObject.put("paymentTitle", ApiManager.getInstance().getPayTitle());
            jsonObject.put("paymentAgreement", ApiManager.getInstance().getPayUrlLink());
            jsonObject.put("payParams", ApiManager.getInstance().getPayAllParam());
            return jsonObject.toString();
        } catch (JSONException e) {
            // If the device info is not a valid JSON object, it is returned unchanged and none of
            // the extra fields are added.
            return baseInfo;
        }
    }

    @JavascriptInterface
    public String getBaseInfo() {
        return BusinessManager.getInstance().getBaseInfo();
    }

    @JavascriptInterface
    public void login(String message) {
    }


    @JavascriptInterface
    public void loginResult(String result) {
        LogUtils.d(TAG, "loginResult: " + result);
        // An empty result is ignored completely, and no login message reaches the game.
        if (!TextUtils.isEmpty(result)) {
            // The JSON has to contain a user object, because its getters are dereferenced below
            // with no null check.
            UserInfoBean userInfoBean = GsonUtils.fromJson(result, UserInfoBean.class);
            MemberInfo memberInfo = new MemberInfo();
            memberInfo.setMemberId(userInfoBean.getMemberId());
            memberInfo.setUserId(userInfoBean.getUserId());
            memberInfo.setDeviceLogin(false);
            memberInfo.setUid(userInfoBean.getUser().getUid());
            memberInfo.setThirdId(userInfoBean.getUser().getThirdId());
            memberInfo.setBindPhone(userInfoBean.getUser().isHasBindPhone());
            memberInfo.setBindWX(userInfoBean.getUser().getHasBindWx());
            memberInfo.setBindApple(userInfoBean.getUser().getHasBindApple());
            memberInfo.setBindEmail(userInfoBean.getUser().isHasBindEmail());
            memberInfo.setPhone(userInfoBean.getUser().getPhone());
            memberInfo.setLoginType(userInfoBean.getLoginType());
            // A member counts as VIP when the flag is set or the list has any entry, and then the
            // order is forced to 1. For example, isVIP false with a one-entry list gives VIP true
            // and order 1, while isVIP false with an empty list copies the bean's order and leaves
            // VIP unset.
            if (userInfoBean.getIsVIP() || (userInfoBean.getList() != null && !userInfoBean.getList().isEmpty())) {
                memberInfo.setVIP(true);
                memberInfo.setOrder(1);
            } else {
                memberInfo.setOrder(userInfoBean.getOrder());
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUser(userInfoBean.getUser());
            // The UserInfo memberId and userId come from the nested user's userId and thirdId, not
            // from the top-level fields that fill MemberInfo.
            userInfo.setMemberId(userInfoBean.getUser().getUserId());
            userInfo.setUserId(userInfoBean.getUser().getThirdId());
            //保存用户信息
            UserInfoManager.getInstance().saveUserInfoToSP(GsonUtils.toJson(userInfo));
            UserInfoManager.getInstance().setUserInfo(userInfo);
            //保存会员信息
            MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
            MemberInfoManager.getInstance().setMemberInfo(memberInfo);
            // Empties the stored "deviceLoginInfo", so getDeviceLoginInfo returns an empty string
            // after an account login.
            SharedPreferencesUtil.putString("deviceLoginInfo", "");
            // The ids are read back from the manager, so the login message carries whatever the
            // manager now holds. If it holds no member, both ids are empty strings.
            MemberInfo memberInfo1 = MemberInfoManager.getInstance().getMemberInfo();
            String userId = memberInfo1 != null ? memberInfo1.getUserId() : "";
            String memberId = memberInfo1 != null ? memberInfo1.getMemberId() : "";
            //登录回调
            sendMessageToGame(GameConstant.TYPE_LOGIN, GameDataHandleUtils.getInstance().createLoginData(userId, memberId, DeviceModeUtils.getDeviceType().name(), null).toString());
            if (userInfoBean.getCloseWebView()) {
                finishCurrentActivity();
            }
        }
    }


    /**
     * Routes the page's payment outcome. With cmd "order", an empty productCode is reported as a
     * failure and any other productCode as a success. Without that cmd, status 1 means success and
     * anything else means failure. Unparseable JSON is reported as a failure. For example,
     * {"status":1} leads to paySuccess, and {"cmd":"order","productCode":""} leads to
     * createPayData(0, ""). The activity is finished in every case, even for an empty result,
     * which posts nothing.
     */
    @JavascriptInterface
    public void payResult(String result) {
        LogUtils.d(TAG, "payResult: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("cmd") && jsonObject.optString("cmd").equals("order")) {
                    if (TextUtils.isEmpty(jsonObject.optString("productCode"))) {
                        //支付回调
                        sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(0, ""));
                    } else {
                        paySuccess(1);
                    }
                } else {
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {//购买成功
                        paySuccess(1);
                    } else {
                        //支付回调
                        sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(0, ""));
                    }
                }
            } catch (JSONException e) {
                //支付回调
                sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(0, ""));
                e.printStackTrace();
            }
        }
        finishCurrentActivity();
    }

    /**
     * Fetches VIP info from the server before telling the game. On a reply, it posts a PayEvent
     * for mPayOrder and then a type-2 GameEvent with the result code and the VIP info. The callers
     * here pass 1, which gives "pay_success". A malformed reply still sends the result but with no
     * VIP info. A network error reports 0 and posts no PayEvent.
     */
    private void paySuccess(int result) {
        NetManager.getVipInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Takes the first element of "list" as its JSON text. For example,
                    // {"list":[{"a":1}]} gives {"a":1}, while a missing or empty list gives "".
                    String vipInfo = json.has("list") && json.optJSONArray("list") != null && json.optJSONArray("list").length() > 0 ? json.getJSONArray("list").get(0).toString() : "";
                    sendPayInfoToGame(mPayOrder, result == 0 ? "pay_failed" : "pay_success");
                    //支付回调
                    sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(result, vipInfo));
                } catch (JSONException e) {
                    //支付回调
                    sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(result, ""));
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                //支付回调
                sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(0, ""));
            }
        });
    }


    @JavascriptInterface
    public void payStart(String pay) {
        LogUtils.d(TAG, "payStart: " + pay);
        // 处理支付开始
        if (TextUtils.isEmpty(pay)) {
            return;
        }
        // Remembered so that paySuccess can attach the order details later. Each payStart
        // overwrites the previous order.
        mPayOrder = pay;
        //支付开始
        sendPayInfoToGame(pay, "");
    }


    @JavascriptInterface
    public void loginFail(String error) {
        // 处理登录失败
        LogUtils.d(TAG, "loginFail: " + error);
        // Even on failure, the game gets a login message built from the cached member. With no
        // cached member, both ids are empty.
        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
        String userId = memberInfo != null ? memberInfo.getUserId() : "";
        String memberId = memberInfo != null ? memberInfo.getMemberId() : "";
        //登录回调
        sendMessageToGame(GameConstant.TYPE_LOGIN, GameDataHandleUtils.getInstance().createLoginData(userId, memberId, DeviceModeUtils.getDeviceType().name(), null).toString());
    }


    @JavascriptInterface
    public void payFail(String error) {
        LogUtils.d(TAG, "payFail: " + error);
        // 处理支付失败
        //支付回调
        sendMessageToGame(2, GameDataHandleUtils.getInstance().createPayData(0, ""));
    }


    @JavascriptInterface
    public String getUserInfo() {
        return GsonUtils.toJson(UserInfoManager.getInstance().getUserInfo());
    }


    @JavascriptInterface
    public String getDeviceLoginInfo() {
        // Raw preference string. loginResult sets it to empty after a successful account login.
        return SharedPreferencesUtil.getString("deviceLoginInfo");
    }

    @JavascriptInterface
    public void initSdk(String message) {
        LogUtils.d(TAG, "initSdk: " + message);
    }

    @JavascriptInterface
    public void pay(String message) {
        LogUtils.d(TAG, "pay: " + message);
        // OttPayDelegate only logs and does nothing else when no IThirdPay has been registered.
        OttPayDelegate.getInstance().toPay(mContext, message);
    }

    @JavascriptInterface
    @Override
    public void setInterceptBackKey(boolean interceptBackKey) {
        // The override exists only to add @JavascriptInterface, because the WebView exposes just
        // annotated methods to the page. onBackPressed reads this flag.
        super.setInterceptBackKey(interceptBackKey);
    }

    @JavascriptInterface
    public void killProcess() {
        if (mContext != null) {
            mContext.finish();
        }
    }


    @JavascriptInterface
    public String getWebCore() {
        try {
            // WebView.getCurrentWebViewPackage exists only from API 26, so older devices parse the
            // Chrome version out of the default user agent instead. Newer devices get "Version:
            // <name>, Package: <package>". A null package or any exception gives "Unknown".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // 对于 Android 8.0 以下版本
                String userAgent = WebSettings.getDefaultUserAgent(mContext);
                return extractChromeVersionFromUserAgent(userAgent);
            } else {
                // 对于 Android 8.0 及以上版本
                PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
                if (webViewPackage != null) {
                    return "Version: " + webViewPackage.versionName +
                            ", Package: " + webViewPackage.packageName;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "获取WebView版本信息失败： " + e);
        }
        return "Unknown";
    }

    @JavascriptInterface
    public String getBuildValue() {
        return Build.VERSION.INCREMENTAL;
    }


    @JavascriptInterface
    public String getDeVice() {
        return DeviceModeUtils.getDeviceType().toString();
    }


    @JavascriptInterface
    public String getChannel() {
        return ChannelDetector.getInstance().getCurrentChannel();
    }


    @JavascriptInterface
    public void httpPost(String url, String data, String callbackFunction, String param) {
        // The reply is delivered by calling the page's JavaScript function doPost, with param
        // passed as the second argument when it is not empty.
        HttpClientUtil.doPost(url, data, callbackFunction, (code, res, callbacks) -> onHttpClientResult(code, "doPost", res, param, callbacks));
    }

    @JavascriptInterface
    public void httpGet(String url) {
        // The one-argument form calls the page function onGet with the response only, while the
        // two-argument form below calls doGet.
        HttpClientUtil.doGet(url, (code, res, callbacks) -> onHttpClientResult(code, "onGet", res, null, callbacks));
    }


    @JavascriptInterface
    public void httpGet(String url, String param) {
        LogUtils.i(TAG, "getHttpClient: " + url);
        HttpClientUtil.doGet(url, (code, res, callbacks) -> onHttpClientResult(code, "doGet", res, param, callbacks));
    }

    @JavascriptInterface
    public String getDeviceId() {
        // Uses the application context rather than the activity.
        return DeviceManager.getDeviceId(BaseApp.getInstance().getApplicationContext());
    }


    /**
     * 处理https请求返回值
     *
     * @param code     错误码
     * @param type     请求类型
     * @param res      结果
     * @param param    js自定义参数
     * @param extParam 额外回调的函数名及其参数
     */
    private void onHttpClientResult(int code, final String type, String res, final String param, String[] extParam) {
        EpgLogDelegate epgLogDelegate = getEpgLogDelegate();
        // A preference stored under "result" plus the type, for example "resultdoGet", replaces
        // the response when code is 0 and the stored value is not empty.
        String tempValue = SharedPreferencesUtil.getString("result" + type);
        if (code == 0 && !TextUtils.isEmpty(tempValue))
            res = tempValue;//取本地值回调给js
        // Without an EPG log delegate, the response is dropped and no JavaScript runs.
        if (epgLogDelegate != null) {
            //额外回调
            if (!TextUtils.isEmpty(extParam[0]))
                epgLogDelegate.webLoadJavascript(String.format("%s('%s','%s')", extParam[0], escapeJs(extParam[1]), escapeJs(res)));
            //回调给业务处理
            if (TextUtils.isEmpty(param))
                epgLogDelegate.webLoadJavascript(String.format(type + "('%s')", escapeJs(res)));
            else
                epgLogDelegate.webLoadJavascript(String.format(type + "('%s','%s')", escapeJs(res), escapeJs(param)));
        }
    }

    //转义后放入JS单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. For example, a'b becomes a\'b. A null value stays null, which String.format
        // writes as null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //从User-Agent字符串中提取Chrome版本
    private String extractChromeVersionFromUserAgent(String userAgent) {
        if (userAgent != null && userAgent.contains("Chrome/")) {
            // For example, "... Chrome/74.0.3729.136 Mobile Safari" gives "74.0.3729.136". When
            // the version is the last token, there is no following space and the end becomes the
            // string length.
            int start = userAgent.indexOf("Chrome/") + "Chrome/".length();
            int end = userAgent.indexOf(" ", start);
            if (end == -1) {
                end = userAgent.length();
            }
            return userAgent.substring(start, end);
        }
        return "Unknown";
    }

    public void onBackPressed(Activity context, WebView webView) {
        //是否拦截
        boolean interceptBack = isInterceptBackKey();
        if (interceptBack) {
            // When the page has asked to intercept back, its own onBackPressed function runs
            // through a javascript: URL. Otherwise the activity's default back handling runs.
            loadJavascript(webView, "javascript:onBackPressed()");
        } else {
            context.onBackPressed();
        }
    }


    public void loadJavascript(WebView webView, String url) {
        // Does nothing when the WebView is null or the URL is empty.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 发送游戏消息
     */
    private void sendMessageToGame(int messageType, String params) {
        // Type 2 carries payment results and GameConstant.TYPE_LOGIN carries login results.
        EventBus.getDefault().post(new GameEvent(messageType, params));
    }


    /**
     * 支付信息发给游戏
     */
    private void sendPayInfoToGame(String pay, String status) {
        if (TextUtils.isEmpty(pay)) {
            return;
        }
        // Parses the order JSON and copies its fields into the event. The status is "" at payment
        // start and "pay_success" or "pay_failed" after paySuccess.
        BesTvNewOrder bestvNewOrder = GsonUtils.fromJson(pay, BesTvNewOrder.class);
        PayEvent payEvent = new PayEvent();
        payEvent.payType = bestvNewOrder.getPayType();
        payEvent.pName = bestvNewOrder.getpName();
        payEvent.pType = bestvNewOrder.getpType();
        payEvent.orderID = bestvNewOrder.getDrOrderId();
        payEvent.price = bestvNewOrder.getPrice();
        payEvent.pCode = bestvNewOrder.getpCode();
        payEvent.pStatus = status;
        EventBus.getDefault().post(payEvent);
    }

    public void clean() {
        // Cleanup is handed to the registered payment handler, or only logged when there is none.
        OttPayDelegate.getInstance().clean(mContext);
    }

    public void onResult(Activity acitivyt, Integer requestCode, Integer resultCode, Intent data) {
        OttPayDelegate.getInstance().onResult(acitivyt, requestCode, resultCode, data);
    }
}
