/*
 * Static entry point for an authentication SDK, with all its state kept in static fields shared by
 * every call. init stores the application context and a device id, checks the app, sets up logging
 * and device parameters for BlogSdkUtils reports, and only then sets isInit. initSyncLogin must
 * run after init: it checks the app and the network, chooses the normal or backup host, and hands
 * the login to AuthenManager, recording the outcome in isInitSuccess and errorResult. The other
 * entry points pass their work to AuthenManager only once isInit is set, and authUser and authVod
 * also require isInitSuccess.
 */
package com.lanvezo.ott.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.auth.callback.BesTVAuthCallBack;
import com.lanvezo.ott.auth.callback.LoginCallBack;
import com.lanvezo.ott.auth.config.AuthConfig;
import com.lanvezo.ott.auth.config.Channel;
import com.lanvezo.ott.auth.global.GlobalContext;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.AuthUser;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.blog.BlogSdkUtils;
import com.lanvezo.ott.config.info.InfoUtils;
import com.lanvezo.ott.utils.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.evsavo.EvsaVo;

public class AuthSdk {

    /**
     * envId value for the normal host; in initSyncLogin any envId other than TYPE_HOSTNAME_BACKUP
     * behaves the same way.
     */
    public final static int TYPE_HOSTNAME_NORMAL = 0;

    /**
     * envId value that switches AuthConfig to the backup base URL for a single initSyncLogin
     * attempt.
     */
    public final static int TYPE_HOSTNAME_BACKUP = 1;

    public static Context appContext;
    public static String AppPackageName = "com.lanvezo.ott.framework";
    /**
     * Becomes true only at the end of init, after the context check, the app check and the logging
     * setup have passed; each delegating method checks it.
     */
    public static boolean isInit = false;
    public static String providerHolder = "com.lanvezo.ott.demo";
    public static SharedPreferences sp;
    public static boolean useBesTVEnv = true;

    /**
     * Written by the initSyncLogin callback and true only when the result code is 0 and a client
     * id came back; authUser, authVod and deviceReport read it.
     */
    public static boolean isInitSuccess =false;

    public static boolean isRun = false;

    /**
     * Created fresh by each init call, filled in by initSyncLogin's app and network checks, and
     * replaced by a failing login result; deviceReport returns it when the startup login failed.
     */
    public static BesTVResult errorResult;
    public static String deviceId;

    /**
     * 获取mac地址
     *
     * @return
     */
    public static String getMac() {
        OttContext context = OttContext.getInstance();
        return context.getMac();
    }

    /**
     * 根据偏好设置初始化日志开关
     */
    public static void initLogSwitch(Context context) {
        // When the preference file has no stored value, normal logging defaults to on and debug
        // logging defaults to off.
        SharedPreferences sp = context.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        boolean isLogOpen = sp.getBoolean("LOG_SWITCH", true);
        boolean isDebugLogOpen = sp.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(isLogOpen, isDebugLogOpen);
    }

    /**
     * SDK初始化
     *
     * @param context       context
     * @param enableLogging 是否开启Log
     */
    public static void init(final Context context, boolean enableLogging, final String mac, String imei, String oem_sn_prefix,
                      String platform_type, String platform_child_type) {

        init(context, enableLogging, mac, imei, oem_sn_prefix, platform_type, platform_child_type, null);
    }

    /**
     * SDK初始化
     *
     * @param context       context
     * @param enableLogging 是否开启Log
     */

    public static void init(final Context context, boolean enableLogging, final String mac, String imei, String oem_sn_prefix,
                     String platform_type, String platform_child_type, String vodid) {

        // Because a new result object is created on every call, an earlier failure is dropped when
        // init runs again.
        errorResult = new BesTVResult();
        if (context == null) {
            LogUtils.error(providerHolder, "context is null");
            errorResult.setResultCode(-1);
            errorResult.setResultMsg("context为null");
            return;
        }
        // Storing the application context keeps the static fields from holding a short-lived
        // context such as an Activity.
        appContext = context.getApplicationContext();
        GlobalContext.context = appContext;

        //保存mac地址
        sp = context.getSharedPreferences(providerHolder, Context.MODE_PRIVATE);
        LogUtils.debug("sss", "sss init sp mac =" + mac);
        // The device id is the mac with every punctuation character removed, so
        // "AA:BB:CC:11:22:33" becomes "AABBCC112233". A null or empty mac stores nothing. This
        // step runs before the app check, so the id is saved even when init stops there.
        if (!TextUtils.isEmpty(mac)) {
            LogUtils.debug("sss", "sss mac =" + mac);
            LogUtils.debug("sss", "sss device_id =" + mac.replaceAll("\\p{Punct}", ""));
            InfoUtils.putString("device_id", mac.replaceAll("\\p{Punct}", ""));
        }
        // If this check fails, init returns with isInit still false, so later calls are either
        // ignored or show the initialise-first toast.
        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.debug(providerHolder, "app name is wrong");
            return;
        }

        AuthSdk.initLogSwitch(appContext);

        // enableLogging only sets the priority; the on and off switches come from the preferences
        // read just above.
        if (!enableLogging) {
            LogUtils.setPriority(LogUtils.Priority.DEFAULT);
        } else {
            LogUtils.setPriority(LogUtils.Priority.VERBOSE);
        }

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); //获取androidID
        BlogSdkUtils.init(context, Channel.getChannelID(), Channel.getChannelID(), enableLogging);
        // These values are attached to later BlogSdkUtils reports. The shorter init overloads pass
        // the literal strings "imei", "channel", "market" and "marketChild".
        BlogSdkUtils.addSendParam("imei", imei);
        BlogSdkUtils.addSendParam("oem_sn_prefix", oem_sn_prefix);
        BlogSdkUtils.addSendParam("platform_type", platform_type);
        BlogSdkUtils.addSendParam("platform_child_type", platform_child_type);
        BlogSdkUtils.addSendParam("androidID",androidID);
        isInit = true;
        // 传入vodid时直接初始化登录
        if(!TextUtils.isEmpty(vodid)){
           initSyncLogin(new BesTVAuthCallBack() {
               @Override
               public void onResult(BesTVResult besTVResult) {
               }
           });
        }
    }

    /**
     * 初始化syncLogin
     */
    public static void initSyncLogin(final BesTVAuthCallBack callBack) {
        initSyncLogin(0,callBack);
    }

    /**
     * callBack must not be null, because it is invoked on the app-check failure, the network
     * failure and the login result. Only the not-initialised path skips it and shows a toast
     * instead.
     */
    public static void initSyncLogin(int envId, final BesTVAuthCallBack callBack) {
        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            errorResult.setResultCode(-1);
            errorResult.setRetCode(-1);
            errorResult.setResultMsg("包名错误");
            callBack.onResult(errorResult);
            return;
        }

        // Uses the context that init stored in GlobalContext, not a context passed in by the
        // caller.
        if (!isNetworkConnected(GlobalContext.context)) {
            LogUtils.error(providerHolder, "网络连接错误");
            errorResult.setResultCode(-1);
            errorResult.setRetCode(-1);
            errorResult.setResultMsg("网络连接错误");
            callBack.onResult(errorResult);
            return;
        }

        // 初始化的时候转换Env
        AuthConfig.setBaseUrl(envId == TYPE_HOSTNAME_BACKUP);

        LogUtils.debug("sss", "initSyncLogin isInit=" + isInit);
        if(isInit) {
            BlogSdkUtils.appStart();
            // Runs with isSync false and a timeout of 10 * 1000 = 10000 ms.
            AuthenManager.getInstance().initSyncLogin(false, 10 * 1000, new BesTVAuthCallBack() {
                @Override
                public void onResult(BesTVResult besTVResult) {
                    LogUtils.debug("sss", "initSyncLogin besTVResult=" + besTVResult);
                    LogUtils.debug("sss", "initSyncLogin besTVResult=" + besTVResult.getResultCode());
                    LogUtils.debug("sss", "initSyncLogin besTVResult=" + besTVResult.getClientID());
                    BlogSdkUtils.deviceReport();
                    // Success needs both a result code of 0 and a non-null client id. For example,
                    // code 0 with no client id still counts as a failure and is kept in
                    // errorResult.
                    if(besTVResult.getResultCode() != 0 || besTVResult.getClientID() == null){
                        isInitSuccess = false;
                        errorResult = besTVResult;
                    }else{
                        isInitSuccess = true;
                        // The client id is shared with EvsaVo and added as a parameter to later
                        // blog reports.
                        EvsaVo.clientID = besTVResult.getClientID();
                        BlogSdkUtils.addSendParam("client_id", besTVResult.getClientID());
                    }
                    callBack.onResult(besTVResult);
                    // The URL is reset only after callBack returns, so any request the callback
                    // makes still goes to the host chosen above.
                    AuthConfig.setBaseUrl(false);
                }
            });
            // deviceReport is called here right after the login is handed to AuthenManager, and
            // again inside the callback once a result arrives.
            BlogSdkUtils.deviceReport();
        }else{
            Toast.makeText(GlobalContext.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 鉴权
     *
     * @return
     */
    public static BesTVResult syncLogin() {
        // Uses the same defaults as initSyncLogin: not synchronous, with a 10000 ms timeout.
        return syncLogin(false, 10 * 1000);
    }

    /**
     * Returns null when the app check fails or init has not run, so callers must check for null
     * before using the result.
     */
    public static BesTVResult syncLogin(boolean isSync, int timeout) {
        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            return null;
        }
        if (isInit) {
            return AuthenManager.getInstance().syncLogin(isSync, timeout);
        }
        return null;
    }

    /**
     * 登录
     *
     * @param isRegister
     * @param timeout
     * @param callBack
     */
    public static void login(boolean isRegister, int timeout, LoginCallBack callBack) {
        // A failed app check only writes to the log; the callback is never told.
        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            return;
        }
        if (isInit) {
            AuthenManager.getInstance().login(isRegister, timeout, callBack);
        } else {
            Toast.makeText(GlobalContext.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 登出
     */
    public static void logout() {
        if (isInit) {
            AuthenManager.getInstance().logout();
        }
    }

    /**
     * init接口重载
     *
     * @param context
     * @param enableLogging
     */
    public static void init(Context context, boolean enableLogging, String mac) {
        AuthSdk.init(context, enableLogging, mac, "imei", "channel", "market", "marketChild");
    }

    /**
     * init接口重载
     *
     * @param context
     * @param enableLogging
     */
    public static void init(Context context, boolean enableLogging, String mac, String vodid) {
        AuthSdk.init(context, enableLogging, mac, "imei", "channel", "market", "marketChild", vodid);
    }



    /**
     * 设备注册
     */
    public static void authDevice(int timeout, BesTVAuthCallBack callBack) {

        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            return;
        }
        if (isInit) {
            AuthenManager.getInstance().authDevice(timeout, callBack);
        } else {
            Toast.makeText(GlobalContext.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 用户鉴权
     */
    public static void authUser(AuthUser user, int timeout, BesTVAuthCallBack callBack) {

        // Checked before anything else: when the startup login did not succeed, the callback gets
        // a new result whose only field set is the message "设备报备失败".
        if(!isInitSuccess){
            BesTVResult result = new BesTVResult();
            result.setResultMsg("设备报备失败");
            callBack.onResult(result);
            return;
        }

        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            return;
        }
        if (isInit) {
            AuthenManager.getInstance().authUser(user, timeout, callBack);
        } else {
            Toast.makeText(GlobalContext.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证点播权限接口
     *
     * @param videoId
     * @param vodType
     * @param ifSeries
     * @param sinkCrid
     */
    public static void authVod(String videoId, int vodType, String ifSeries, int sinkCrid, int timeout, final BesTVAuthCallBack callBack) {

        // The device report goes out before any check, so it is sent even when the call is then
        // rejected.
        BlogSdkUtils.deviceReport();
        if(!isInitSuccess){
            BesTVResult result = new BesTVResult();
            result.setResultMsg("设备报备失败");
            callBack.onResult(result);
            return;
        }

        if (!ConfigUtils.isRightApp(appContext)) {
            LogUtils.error(providerHolder, "包名错误");
            return;
        }
        if (isInit) {
            // AuthenManager takes timeout before sinkCrid, which is the reverse of this method's
            // own parameter order.
            AuthenManager.getInstance().authVod(videoId, vodType, ifSeries, timeout, sinkCrid, callBack);
        } else {
            Toast.makeText(GlobalContext.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 支付开始接口
     *
     * @param videoId
     * @param vodType
     * @param ifSeries
     * @param sinkCrid
     */
    public static void payStart(String videoId, String vodType, String ifSeries, String sinkCrid, String payLength, String reportTimeFlag, String transferDirection) {
        // Before init this does nothing, and unlike the auth calls there is no app check.
        if (isInit) {
            AuthenManager.getInstance().payStart(videoId, vodType, ifSeries, sinkCrid, payLength, reportTimeFlag, transferDirection);
        }
    }

    /**
     * 支付结束接口
     *
     * @param videoId
     * @param vodType
     * @param ifSeries
     * @param sinkCrid
     * @param transferDirection
     * @param payResult
     */
    public static void payEnd(String videoId, String vodType, String ifSeries, String sinkCrid, String payLength, String reportTimeFlag, String transferDirection, String payResult) {
        if (isInit) {
            AuthenManager.getInstance().payEnd(videoId, vodType, ifSeries, sinkCrid, payLength, reportTimeFlag, transferDirection, payResult);
        }
    }

    /**
     * 应用通知
     *
     * @param exitStatus
     */
    public static void appEnd(int exitStatus) {
        // exitStatus is only logged; the behaviour is otherwise the same as the overload with no
        // arguments.
        LogUtils.error("AuthSdk", "sss appEnd level=" + exitStatus);
        if (isInit) {
            BlogSdkUtils.appExit();
        }
    }

    public static void appEnd() {
        LogUtils.error("AuthSdk", "sss appEnd level");
        if (isInit) {
            BlogSdkUtils.appExit();
        }
    }

    /**
     * On success this returns a new result with code 0. Otherwise it returns the shared
     * errorResult, which holds the failed login result or the message from an app or network
     * check.
     */
    public static BesTVResult deviceReport() {

        BesTVResult besTVResult;

        if(isInitSuccess()){
            besTVResult = new BesTVResult();
            besTVResult.setResultCode(0);
        }else{
            besTVResult = errorResult;
        }

        return besTVResult;
    }
    
    //调用侧判断是否是初始化成功之后的报备失败
    public static boolean isInitSuccess(){
        // Returns the flag written by the initSyncLogin callback, so it stays false until that
        // callback has run.
        return isInitSuccess;
    }

}
