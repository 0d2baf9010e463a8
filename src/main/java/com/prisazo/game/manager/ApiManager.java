/*
 * Singleton facade the game calls for init, login, pay, user center and exit. Most calls forward
 * to the IBusiness that BusinessManager holds, with page URLs taken from NetConstant or from
 * caller JSON. The pay and init calls store product id, game id, wallet flag, product code and
 * sync parameters in SharedPreferences, and later order calls read them back. deviceLogin either
 * reuses the member cached in MemberInfoManager or logs in the device over the network. It then
 * posts a TYPE_LOGIN GameEvent on EventBus and starts a main-thread PollingManager whose ticks
 * call keepApp. The exit paths notify the server when a user id exists, then finish all activities
 * and kill the process.
 */
package com.prisazo.game.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.game.app.ActivityListManager;
import com.prisazo.game.app.GameApplication;
import com.prisazo.game.constant.GameConstant;
import com.prisazo.game.event.GameEvent;
import com.prisazo.game.net.NetConstant;
import com.prisazo.game.net.NetManager;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.user.MemberInfo;
import com.prisazo.game.user.PhoneLoginResponse;
import com.prisazo.game.user.UserInfo;
import com.prisazo.game.utils.ApiCodeUtils;
import com.prisazo.game.utils.DeviceModeUtils;
import com.prisazo.game.utils.GameDataHandleUtils;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.HttpClientUtil;
import com.prisazo.game.utils.PollingManager;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.game.view.SimpleWebActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    public static final int API_100 = 100;
    public static final int API_101 = 101;
    public static final int API_102 = 102;
    public static final int API_103 = 103;

    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ApiManager instance = null;

    /**
     * Read and replaced only inside Runnables posted to the main looper, so it is not touched from
     * two threads at once.
     */
    private PollingManager pollingManager;

    private ApiManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static ApiManager getInstance() {
        if (null == instance) {
            synchronized (ApiManager.class) {
                if (null == instance) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only consumeType "0" does anything: it opens the user-center URL. "1", "2" and any other
     * value do nothing, and a null string throws NullPointerException from the switch.
     */
    public void userCenter(Activity activity, String consumeType) {
        switch (consumeType) {
            case "0": {
                BusinessManager.getInstance().getiBusiness().userCenter(activity, NetConstant.USER_CENTER_URL());
            }
            break;
            case "1": {
            }
            break;
            case "2": {
            }
            break;
        }
    }

    public void openLoginPage(Activity activity) {
        BusinessManager.getInstance().getiBusiness().openLoginPage(activity, NetConstant.LOGIN_URL());
    }

    /**
     * If loginInfo is null or not valid JSON, the object stays empty, so both fields read as ""
     * and the default login page opens with loginType=Phone. For example, {"loginType":"Wx"} opens
     * LOGIN_URL()?loginType=Wx, while a non-empty loginUrl opens that URL as a plain web page
     * instead.
     */
    public void openLoginPage(Activity activity, String loginInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (loginInfo != null)
                jsonObject = new JSONObject(loginInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loginUrl = jsonObject.optString("loginUrl");
        String loginType = jsonObject.optString("loginType");

        if (TextUtils.isEmpty(loginType)) {
            loginType = "Phone";
        }
        // The text "null" counts as absent as well as an empty string, so a JSON null loginUrl
        // still falls back to the default login page.
        if (TextUtils.isEmpty(loginUrl) || "null".equals(loginUrl)) {
            BusinessManager.getInstance().getiBusiness()
                    .openLoginPage(activity, NetConstant.LOGIN_URL() + "?loginType=" + loginType);
        } else {
            BusinessManager.getInstance().getiBusiness()
                    .openWebPage(activity, loginUrl, null);
        }
    }

    /**
     * Stores only the product id. The stored game id and wallet flag keep whatever an earlier pay
     * call left.
     */
    public void pay(Activity activity, String productId) {
        saveProductId(productId);
        BusinessManager.getInstance().getiBusiness().openPayPage(activity, productId,
                NetConstant.PAY_URL());
    }

    /**
     * The product id is also stored as the game id, so getGameId and getProductId return the same
     * value after this call.
     */
    public void pay(Activity activity, String productId, int useWallet) {
        saveProductId(productId);
        saveGameId(productId);
        saveUseWallet(useWallet);

        BusinessManager.getInstance().getiBusiness().openPayPage(activity, productId,
                NetConstant.PAY_URL());
    }

    /**
     * 同步JSONObject格式字符串参数后，调用本方法跳转支付页面
     * @param activity
     * @param productId
     * @param useWallet
     * @param payAllParam
     */
    public void pay(Activity activity, String productId, int useWallet, String payAllParam) {
        // All values are stored before parsing, so an invalid payAllParam is still saved and
        // returned later by getPayAllParam.
        saveProductId(productId);
        saveGameId(productId);
        saveUseWallet(useWallet);
        savePayAllParam(payAllParam);

        String payUrl = NetConstant.PAY_URL();//默认支付url

        // payUrl replaces the default only when the key exists with a non-empty value. For
        // example, {"payUrl":""} or a parse error both leave NetConstant.PAY_URL().
        try {
            JSONObject jsonObject = new JSONObject(payAllParam);
            if (jsonObject.has("payUrl") && !TextUtils.isEmpty(jsonObject.optString("payUrl"))) {
                payUrl = jsonObject.getString("payUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BusinessManager.getInstance().getiBusiness().openPayPage(activity, productId,payUrl);
    }

    //退出游戏
    public void exitGame(Activity activity) {
        exitApp(activity);
    }

    public void init(Activity activity, String gameCode) {
        init(activity, gameCode, true);
    }

    /**
     * An empty or null gameCode keeps the stored product code. With autoLogin false no login
     * starts, and the game must call deviceLogin itself.
     */
    public void init(Activity activity, String gameCode, boolean autoLogin) {
        if (!TextUtils.isEmpty(gameCode))
            saveProductCode(gameCode);
        if (autoLogin)
            deviceLogin(activity);
    }

    /**
     * The condition comes down to: a member is cached and its user id is non-empty. Then the login
     * event is sent at once from cached data, and a refresh runs in the background. Otherwise the
     * device logs in over the network.
     */
    public void deviceLogin(Activity activity) {
        if (MemberInfoManager.getInstance().getMemberInfo() != null && (MemberInfoManager.getInstance().getMemberInfo() == null || !TextUtils.isEmpty(MemberInfoManager.getInstance().getMemberInfo().getUserId()))) {
            sendMessageToGame(GameConstant.TYPE_LOGIN,
                    GameDataHandleUtils.getInstance().createLoginData(
                            MemberInfoManager.getInstance().getMemberInfo().getUserId(),
                            MemberInfoManager.getInstance().getMemberInfo().getMemberId(),
                            DeviceModeUtils.getDeviceType().toString(), null));
            // The background refresh runs only when a member id exists. A uid of 0 or below
            // triggers a fresh login-info fetch; a positive uid only syncs union info. Both send
            // the login event again on success.
            if (!TextUtils.isEmpty(MemberInfoManager.getInstance().getMemberInfo().getMemberId())) {
                if (MemberInfoManager.getInstance().getMemberInfo().getUid() <= 0) {
                    NetManager.getUserLoginInfo(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String info) {
                            sendMessageToGame(GameConstant.TYPE_LOGIN,
                                    GameDataHandleUtils.getInstance().createLoginData(
                                            MemberInfoManager.getInstance().getMemberInfo().getUserId(),
                                            MemberInfoManager.getInstance().getMemberInfo().getMemberId(),
                                            DeviceModeUtils.getDeviceType().toString(), null));
                        }

                        @Override
                        public void onError(int code, String error) {
                            // A failed login-info fetch clears the cached member, so the next
                            // deviceLogin takes the network login branch.
                            MemberInfoManager.getInstance().resetMemberInfo();
                        }
                    });
                } else {
                    NetManager.getUserUnionInfoSyn(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String info) {
                            sendMessageToGame(GameConstant.TYPE_LOGIN,
                                    GameDataHandleUtils.getInstance().createLoginData(
                                            MemberInfoManager.getInstance().getMemberInfo().getUserId(),
                                            MemberInfoManager.getInstance().getMemberInfo().getMemberId(),
                                            DeviceModeUtils.getDeviceType().toString(), null));
                        }


                        @Override
                        public void onError(int code, String error) {

                        }
                    });
                }
                NetManager.getVipInfo(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String info) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // The member counts as having ordered only when "list" is present, is
                            // an array and holds at least one entry. An empty list or a missing
                            // key leaves the cached member as it was.
                            if (jsonObject.has("list") && jsonObject.optJSONArray("list") != null && Objects.requireNonNull(jsonObject.optJSONArray("list")).length() > 0) {
                                MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo();
                                // The updated member is written to SharedPreferences before it
                                // replaces the in-memory copy, so a restart sees order 1 too.
                                memberInfo.setOrder(1);
                                MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
                                MemberInfoManager.getInstance().setMemberInfo(memberInfo);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
            }
            // Polling is started on the main looper, and each call replaces the earlier
            // PollingManager, so only one runs. Every tick calls keepApp.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pollingManager != null) pollingManager.stopPolling();
                pollingManager = new PollingManager();
                pollingManager.setListener(() -> keepApp(null));
                pollingManager.startPolling();
            });
        } else {
            // Network errors are ignored. No login event is sent and polling does not start, so
            // the game gets no notice of failure.
            NetManager.deviceLogin(new HttpCallback() {
                @Override
                public void onSuccess(int code, String info) {
                    sendMessageToGame(GameConstant.TYPE_LOGIN,
                            GameDataHandleUtils.getInstance().createLoginData(
                                    MemberInfoManager.getInstance().getMemberInfo().getUserId(),
                                    MemberInfoManager.getInstance().getMemberInfo().getMemberId(),
                                    DeviceModeUtils.getDeviceType().toString(), null));

                    // loginApp runs after the event and again checks for a user id, so it reports
                    // the login only if the device login produced one.
                    loginApp();
                    // Same polling restart as the cached branch, here started only after the
                    // server login succeeds.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (pollingManager != null) pollingManager.stopPolling();
                        pollingManager = new PollingManager();
                        pollingManager.setListener(() -> keepApp(null));
                        pollingManager.startPolling();
                    });
                }

                @Override
                public void onError(int code, String error) {
                }
            });
        }
    }

    /**
     * Reports the app login only when a member with a non-empty user id is cached; otherwise it
     * does nothing.
     */
    public void loginApp() {
        if (MemberInfoManager.getInstance().getMemberInfo() != null && !TextUtils.isEmpty(MemberInfoManager.getInstance().getMemberInfo().getUserId()))
            NetManager.userLoginApp();
    }

    /**
     * The server exit call is made without waiting for its reply. With a null activity, nothing on
     * the device closes; only the server is notified.
     */
    public void exitApp(Activity activity) {

        if (MemberInfoManager.getInstance().getMemberInfo() != null && !TextUtils.isEmpty(MemberInfoManager.getInstance().getMemberInfo().getUserId()))
            NetManager.exitApp();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The shutdown runs about one second after the call, on the main looper. It
                    // finishes all activities, then kills the process; System.exit follows in case
                    // killProcess returns.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        ActivityListManager.getInstance().finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }, 1000);
                }
            });
        }
    }

    //进入游戏调用接口 定时器
    public void keepApp(Activity activity) {
        // Same effective condition as deviceLogin: a cached member with a non-empty user id.
        // Otherwise the tick sends nothing, and the reply is ignored either way.
        if (MemberInfoManager.getInstance().getMemberInfo() != null && (MemberInfoManager.getInstance().getMemberInfo() == null || !TextUtils.isEmpty(MemberInfoManager.getInstance().getMemberInfo().getUserId())))
            NetManager.appKeep(new HttpCallback() {
                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onSuccess(int code, String info) {
                }
            });
    }

    public void saveProductCode(String productCode) {
        SharedPreferencesUtil.putString(GameConstant.PRODUCT_CODE, productCode);
    }

    public String getProductCode() {
        return SharedPreferencesUtil.getString(GameConstant.PRODUCT_CODE);
    }

    public void saveProductId(String productId) {
        SharedPreferencesUtil.putString(GameConstant.PRODUCT_ID, productId);
    }

    public String getProductId() {
        // Returns "" when no product id was ever stored. getProductCode passes no default, so its
        // empty result comes from SharedPreferencesUtil.
        return SharedPreferencesUtil.getString(GameConstant.PRODUCT_ID, "");
    }

    /**
     * The pay methods pass the product id here, so this key mirrors PRODUCT_ID whenever a
     * wallet-aware pay call ran.
     */
    public void saveGameId(String productId) {
        SharedPreferencesUtil.putString(GameConstant.GAME_ID, productId);
    }

    public String getGameId() {
        return SharedPreferencesUtil.getString(GameConstant.GAME_ID, "");
    }

    public void saveUseWallet(int useWallet) {
        SharedPreferencesUtil.putInt(GameConstant.USE_WALLET, useWallet);
    }

    public int getUseWallet() {
        // Defaults to 0 when no pay call has stored a wallet flag.
        return SharedPreferencesUtil.getInt(GameConstant.USE_WALLET, 0);
    }

    /**
     * 保存同步支付参数
     */
    public void savePayAllParam(String payAllParam) {
        SharedPreferencesUtil.putString(GameConstant.PAY_ALL_PARAM, payAllParam);
    }

    public String getPayAllParam() {
        return SharedPreferencesUtil.getString(GameConstant.PAY_ALL_PARAM);
    }

    public String getUserId() {
        // Returns "" when no member is cached; otherwise it reads the userId field directly, which
        // may itself be empty.
        return MemberInfoManager.getInstance().getMemberInfo() == null ? "" : MemberInfoManager.getInstance().getMemberInfo().userId;
    }

    public String getMemberId() {
        return MemberInfoManager.getInstance().getMemberInfo() == null ? "" : MemberInfoManager.getInstance().getMemberInfo().memberId;
    }

    /**
     * Same shutdown as exitApp, but at once and without telling the server.
     */
    public void killApp() {
        ActivityListManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Subscribers to GameEvent on the default EventBus receive the type (TYPE_LOGIN or TYPE_PAY)
     * and the message string.
     */
    private void sendMessageToGame(int type, String msg) {
        GameEvent gameEvent = new GameEvent(type, msg);
        EventBus.getDefault().post(gameEvent);
    }

    public void openWeb(Activity activity, String link) {
        SimpleWebActivity.start(activity, link);
    }

    public void openWeb(Activity activity, String link, int windowType) {
        SimpleWebActivity.start(activity, link, windowType);
    }

    /**
     * Collects device details into one JSON string. Any JSONException returns "" rather than a
     * partial object.
     */
    public String getBaseInfo() {
        JSONObject jsonObject = new JSONObject();

        Context context = GameApplication.getInstance().getApplicationContext();
        try {
            jsonObject.put("deviceOem", DeviceManager.getDeviceOem());
            jsonObject.put("deviceModel", DeviceManager.getDeviceModel());
            jsonObject.put("deviceName", DeviceManager.getDeviceName());
            jsonObject.put("deviceType", DeviceManager.getDeviceType());
            jsonObject.put("systemMemorySize", DeviceManager.getSystemMemorySize(context));
            jsonObject.put("graphicsMemorySize", DeviceManager.getGraphicsMemorySize());
            jsonObject.put("graphicsDeviceName", DeviceManager.getGraphicsDeviceName());
            jsonObject.put("processorCount", DeviceManager.getProcessorCount());
            jsonObject.put("processorType", DeviceManager.getProcessorType());
            jsonObject.put("processorFrequency", DeviceManager.getProcessorFrequency());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    public void deleteAccount(HttpCallback callback) {
        NetManager.deleteUser(callback);
    }

    public void init(Activity activity) {
        BusinessManager.getInstance().getiBusiness().init(activity);
    }

    public void login(Activity activity) {
        BusinessManager.getInstance().getiBusiness().login(activity);
    }

    public void pay(Activity activity) {
        BusinessManager.getInstance().getiBusiness().pay(activity);
    }


    public void logout(Activity activity) {
        BusinessManager.getInstance().getiBusiness().logout(activity);
    }

    public void setJniService(Object service) {
        BusinessManager.getInstance().getiBusiness().setJniServices(service);
    }

    /**
     * 三方登录
     *
     * @param type
     * @param openId
     * @param httpCallback
     */
    public void thirdLogin(int type, String openId, HttpCallback httpCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("item", ChannelDetector.getInstance().getCurrentChannelItem());
            json.put("project", getInstance().getProductCode());
            json.put("device", DeviceManager.getDeviceId(GameApplication.getInstance().getApplicationContext()));
            json.put("uid", openId);
            json.put("platform", type);
            json.put("devUid", getInstance().getDevUidValue());
            json.put("client", getInstance().getClientType());

            HttpClientUtil.doPost(NetConstant.API_3RD_LOGIN(), json.toString(),"", new HttpClientUtil.ICallback() {
                @Override
                public void onInfo(int code, String info, String[] paramArrayOfString) {
                    // Outcomes: a non-200 status calls onError with the HTTP code. An unparsable
                    // body calls onError with 200. A failing API code calls onError with the API's
                    // code and text. Only a success saves the member and calls onSuccess.
                    if (code == 200) {
                        PhoneLoginResponse phoneLoginResponse = GsonUtils.fromJson(info, PhoneLoginResponse.class);
                        if (phoneLoginResponse == null) {
                            if (httpCallback != null) {
                                httpCallback.onError(code, info);
                            }
                        } else {
                            if (ApiCodeUtils.isSuccess(phoneLoginResponse.getCode())) {
                                // The member is saved before onSuccess, so the callback can
                                // already read the new user from MemberInfoManager.
                                saveThirdLoginInfo(phoneLoginResponse);
                                if (httpCallback != null) {
                                    httpCallback.onSuccess(code, info);
                                }

                                // Stored device-login info is blanked after a third-party login
                                // succeeds. The login event then carries the new member's ids.
                                SharedPreferencesUtil.putString(GameConstant.DEVICE_LOGIN_INFO, "");
                                sendMessageToGame(GameConstant.TYPE_LOGIN,
                                        GameDataHandleUtils.getInstance().createLoginData(
                                                MemberInfoManager.getInstance().getMemberInfo().getUserId(),
                                                MemberInfoManager.getInstance().getMemberInfo().getMemberId(),
                                                DeviceModeUtils.getDeviceType().name(), null).toString());
                            } else {
                                if (httpCallback != null) {
                                    httpCallback.onError(phoneLoginResponse.getCode(), phoneLoginResponse.getText());
                                }
                            }
                        }
                    } else {
                        if (httpCallback != null) {
                            httpCallback.onError(code, info);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A response without a user saves nothing, so the cached member stays as it was.
     */
    private void saveThirdLoginInfo(PhoneLoginResponse response) {
        if (response == null) return;

        if (response.getUser() != null) {
            MemberInfo memberInfo = new MemberInfo();
            // Both member id and user id take the server's userId. The UserInfo below stores
            // thirdId as its userId, so the two caches use different ids under the same name.
            memberInfo.setMemberId(response.getUser().getUserId());
            memberInfo.setUserId(response.getUser().getUserId());
            memberInfo.setDeviceLogin(false);
            memberInfo.setUid(response.getUser().getUid());
            memberInfo.setThirdId(response.getUser().getThirdId());
            memberInfo.setBindPhone(response.getUser().isHasBindPhone());
            memberInfo.setBindWX(response.getUser().getHasBindWx());
            memberInfo.setBindApple(response.getUser().getHasBindApple());
            memberInfo.setBindEmail(response.getUser().isHasBindEmail());
            memberInfo.setPhone(response.getUser().getPhone());
            // A non-empty product list marks the member as VIP with order 1; a null or empty list
            // leaves both unset.
            if (response.getProList() != null && !response.getProList().isEmpty()) {
                memberInfo.setVIP(true);
                memberInfo.setOrder(1);
            }
            // Member and user info are each written to SharedPreferences before they are set in
            // memory.
            MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfo.memberJsonData());
            MemberInfoManager.getInstance().setMemberInfo(memberInfo);

            UserInfo userInfo = new UserInfo();
            userInfo.setUser(response.getUser());
            userInfo.setMemberId(response.getUser().getUserId());
            userInfo.setUserId(response.getUser().getThirdId());
            UserInfoManager.getInstance().saveUserInfoToSP(GsonUtils.toJson(userInfo));
            UserInfoManager.getInstance().setUserInfo(userInfo);
        }

    }


    public String getPayTitle() {
        return SharedPreferencesUtil.getString(GameConstant.PAY_TITLE);
    }

    public void savePayTitle(String payTitle) {
        SharedPreferencesUtil.putString(GameConstant.PAY_TITLE, payTitle);
    }

    public String getPayUrlLink() {
        return SharedPreferencesUtil.getString(GameConstant.PAY_URL_LINK);
    }

    public void savePayUrlLink(String payUrlLink) {
        SharedPreferencesUtil.putString(GameConstant.PAY_URL_LINK, payUrlLink);
    }

    /**
     * 查询订单状态
     */
    public static void checkOrderStatus(String orderId, String userId, HttpCallback callback) {
        NetManager.checkOrderStatus(orderId, userId, callback);
    }

    /**
     * 创建订单
     */
    public static void createOrder(String userId, int payType, String item, String priceCode, int walletId, String uid, String memberId, String salers, HttpCallback callback) {
        // NetManager takes (project, payType, productCode, salesId, useWallet, memberId, item, userId).
        NetManager.createOrder(getInstance().getProductId(), payType, priceCode, salers, walletId, memberId, item, userId, callback);
    }

    /**
     * Asks the server for a device uid only when none is stored yet. It passes no callback, so the
     * caller is not told when the value arrives.
     */
    public void getDevUid() {
        String devUid = SharedPreferencesUtil.getString(GameConstant.DEV_UID);
        if (TextUtils.isEmpty(devUid)) {
            NetManager.getDevUid(null);
        }
    }

    public void getIp() {
        NetManager.getIp(null);
    }

    public String getDevUidValue() {
        return SharedPreferencesUtil.getString(GameConstant.DEV_UID);
    }

    public String getClientType() {
        return NetManager.getClientType();
    }


    /**
     * Reads a "provinceCode" key that has no constant in GameConstant. Something outside this
     * class must write it under that exact name.
     */
    public String getProvince() {
        return SharedPreferencesUtil.getString("provinceCode");
    }
}
