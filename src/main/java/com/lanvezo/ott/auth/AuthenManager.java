/*
 * Wraps an authentication service built once in the constructor. Device, user and video-on-demand
 * checks run as AsyncTask jobs that report through a callback. Blocking calls for open, operator
 * open and login pass their results through convertResult. The load method chains these blocking
 * calls, opening first and logging in second, and skips either step when DataCache says it has
 * already happened. The shared asyncTask field holds the last started job and is cleared when a
 * job finishes or is cancelled; login only starts a job while it is null.
 */
package com.lanvezo.ott.auth;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvezo.app.adsdk.sdk.Log;
import com.lanvezo.ott.auth.callback.BesTVAuthCallBack;
import com.lanvezo.ott.auth.callback.LoginCallBack;
import com.lanvezo.ott.auth.net.ErrCodeUtils;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.AuthUser;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ResultDef;
import com.lanvezo.ott.blog.BlogSdkUtils;
import com.lanvezo.ott.manager.authen.AuthenServiceBuilder;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 * The blocking methods here run their service calls on the calling thread, so they belong on a
 * worker thread, as initSyncLogin does with syncLogin.
 */
public class AuthenManager {
    public static final String TAG = "AuthenManager";
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    public static AuthenManager authenManager;
    /**
     * Most recently started background job, reset to null in onPostExecute or onCancelled, which
     * lets login start another run.
     */
    public AsyncTask asyncTask;

    /**
     * Every service call in this class goes through this instance.
     */
    public IAuthenService mAuthenService = null;

    /**
     * Set from the result of authUser when a callback is supplied and null until then; logout,
     * payStart and payEnd pass whatever value it holds.
     */
    public String userID;

    public AuthenManager() {
        // The builder receives a null argument here, and every method depends on the service it
        // returns.
        mAuthenService = AuthenServiceBuilder.INSTANCE.BuildAuthenService(null);
    }

    /**
     * Returns null while AuthSdk.isInit is false, so callers must check for null. The instance is
     * still created on the first call, and that same one is returned once init has happened.
     */
    public static AuthenManager getInstance() {
        if (authenManager == null)
            authenManager = new AuthenManager();
        if (AuthSdk.isInit) {
            return authenManager;
        }
        return null;
    }

    /**
     * 盒子设备鉴权
     */
    public void authDevice(final int timeout, final BesTVAuthCallBack authCallBack) {
        // Runs the service login with no parameters on a background thread; unlike syncLogin, the
        // raw result reaches the callback without going through convertResult.
        LogUtils.error(TAG, "auth device");
        asyncTask = new AsyncTask<Object, String, BesTVResult>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                LogUtils.error(TAG, "enter login onPreExecute");
            }

            @Override
            public BesTVResult doInBackground(Object... params) {
                LogUtils.error(TAG, "doInBackground");
                BesTVResult besTVResult = mAuthenService.login(null, timeout);
                return besTVResult;
            }

            // Runs on the main thread after a cancel; the callback gets a fresh result carrying
            // only a "request cancelled" message, so it is notified whether the job completes or
            // not.
            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.error(TAG, "leave login");

                if (authCallBack != null) {
                    BesTVResult result = new BesTVResult();
                    result.setResultMsg("请求取消");
                    authCallBack.onResult(result);
                }

                asyncTask = null;
            }

            @Override
            public void onPostExecute(BesTVResult besTVResult) {
                super.onPostExecute(besTVResult);
                LogUtils.error(TAG, "leave login");

                if (authCallBack != null) {
                    authCallBack.onResult(besTVResult);
                }

                // Clearing the field marks the job finished, which allows login to start a new
                // run.
                asyncTask = null;
            }
        };
        asyncTask.execute();
    }

    /**
     * 用户登陆鉴权
     */
    public void authUser(final AuthUser authUser, final int timeout, final BesTVAuthCallBack authCallBack) {
        // Unlike login, this starts a new job even when asyncTask is non-null, and overwrites the
        // field.
        asyncTask = new AsyncTask<Object, String, BesTVResult>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                LogUtils.error(TAG, "enter login onPreExecute");
            }

            @Override
            public BesTVResult doInBackground(Object... params) {
                LogUtils.error(TAG, "doInBackground");
                BesTVResult besTVResult = null;
                try {
                    // A null user skips the service call and yields a result saying the parameter
                    // is empty; an exception from the service likewise becomes a result with a
                    // "request exception" message instead of reaching the caller.
                    if (authUser == null) {
                        besTVResult = new BesTVResult();
                        besTVResult.setResultMsg("参数为空");
                    } else {
                        besTVResult = mAuthenService.authUser(authUser, timeout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    besTVResult = new BesTVResult();
                    besTVResult.setResultMsg("请求异常");
                }
                return besTVResult;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.error(TAG, "leave login");

                if (authCallBack != null) {
                    BesTVResult result = new BesTVResult();
                    result.setResultMsg("请求取消");
                    authCallBack.onResult(result);
                }

                asyncTask = null;
            }

            @Override
            public void onPostExecute(BesTVResult besTVResult) {
                super.onPostExecute(besTVResult);
                LogUtils.error(TAG, "leave login");

                // The user id is recorded and the login event is sent to BlogSdkUtils only when a
                // callback is present; without one, userID keeps its previous value.
                if (authCallBack != null) {
                    userID = besTVResult.getUserid();
                    BlogSdkUtils.userLogin(userID, "");
                    authCallBack.onResult(besTVResult);
                }

                asyncTask = null;
            }
        };
        asyncTask.execute();
        LogUtils.error(TAG, "asyncTask.execute()");

    }

    /**
     * 点播内容鉴权
     */
    public void authVod(final String videoId, final int periodId, final String mediaFileId,
                        final int timeout, final int videoType, final BesTVAuthCallBack authCallBack) {
        // Same job pattern as authDevice, with the video id, period, media file id and video type
        // passed through to the service unchanged.
        LogUtils.error(TAG, "auth user");
        asyncTask = new AsyncTask<Object, String, BesTVResult>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                LogUtils.error(TAG, "enter login onPreExecute");
            }

            @Override
            public BesTVResult doInBackground(Object... params) {
                LogUtils.error(TAG, "doInBackground");
                BesTVResult ret = null;
                try {
                    // TextUtils.isEmpty treats both null and "" as empty, so either returns a
                    // "video ID empty" result without contacting the service.
                    if (!TextUtils.isEmpty(videoId)) {
                        ret = mAuthenService.authVod(videoId, periodId, mediaFileId, timeout, videoType);
                        Log.e("sss", "ret=" + ret);
                    } else {
                        ret = new BesTVResult();
                        ret.setResultMsg("视频ID空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = new BesTVResult();
                    ret.setResultMsg("请求异常");
                }
                return ret;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.error(TAG, "leave login");

                if (authCallBack != null) {
                    BesTVResult result = new BesTVResult();
                    result.setResultMsg("请求取消");
                    authCallBack.onResult(result);
                }

                asyncTask = null;
            }

            @Override
            public void onPostExecute(BesTVResult besTVResult) {
                super.onPostExecute(besTVResult);
                LogUtils.error(TAG, "leave login");
                besTVResult.isSuccessed();

                if (authCallBack != null) {
                    authCallBack.onResult(besTVResult);
                }

                asyncTask = null;
            }
        };
        asyncTask.execute();
        LogUtils.error(TAG, "asyncTask.execute()");

    }

    /**
     * Marks DataCache as a first run before calling the service, then converts the result with
     * function code 16.
     */
    public BesTVResult open(Object params, int timeout) {
        DataCache.getInstance().setFirstRun(true);
        BesTVResult besTVResult = mAuthenService.open(params, timeout);
        besTVResult = convertResult(16, besTVResult);
        return besTVResult;
    }

    /**
     * operOpen, operLogin and updateOperToken follow the same pattern, each passing its own
     * function code to convertResult so ErrCodeUtils maps the return code per operation.
     */
    public BesTVResult operOpen(Object params, int timeout) {
        BesTVResult besTVResult = mAuthenService.operOpen(params, timeout);
        besTVResult = convertResult(0, besTVResult);
        return besTVResult;
    }

    public BesTVResult operLogin(Object params, int timeout) {
        BesTVResult besTVResult = mAuthenService.operLogin(params, timeout);
        besTVResult = convertResult(1, besTVResult);
        return besTVResult;
    }

    public BesTVResult updateOperToken(Object params, int timeout) {
        BesTVResult besTVResult = mAuthenService.updateOperToken(params, timeout);
        besTVResult = convertResult(48, besTVResult);
        return besTVResult;
    }

    /**
     * Returns the service result as is, with no code mapping.
     */
    public BesTVResult updateErrCodeMapping(Object params, int timeout) {
        return mAuthenService.updateErrCodeMapping(params, timeout);
    }

    /**
     * Blocks the calling thread during the service login; the result is converted with function
     * code 17, the same code the login job uses.
     */
    public BesTVResult syncLogin(Object params, int timeout) {
        LogUtils.error(TAG, "enter login 1");
        BesTVResult besTVResult = mAuthenService.login(params, timeout);
        LogUtils.error(TAG, "enter login 2");

        besTVResult = convertResult(17, besTVResult);

        LogUtils.error(TAG, "leave login");
        return besTVResult;
    }

    /**
     * Wraps syncLogin in a background job that is not stored in asyncTask, so it never checks or
     * sets the field that login tests; its callbacks still reset that field to null.
     */
    public void initSyncLogin(final Object params, final int timeout, final BesTVAuthCallBack callBack) {
        new AsyncTask<Object, String, BesTVResult>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                LogUtils.error(TAG, "enter login onPreExecute");
            }

            @Override
            public BesTVResult doInBackground(Object... args) {
                LogUtils.error(TAG, "doInBackground");
                return syncLogin(params, timeout);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.error(TAG, "leave login");

                if (callBack != null) {
                    BesTVResult result = new BesTVResult();
                    result.setResultMsg("请求取消");
                    callBack.onResult(result);
                }

                asyncTask = null;
            }

            @Override
            public void onPostExecute(BesTVResult besTVResult) {
                super.onPostExecute(besTVResult);
                LogUtils.error(TAG, "leave login");

                if (callBack != null) {
                    callBack.onResult(besTVResult);
                }

                asyncTask = null;
            }
        }.execute();
    }

    public void login(final Object object, final int timeout, final LoginCallBack callBack) {
        LogUtils.error(TAG, "start login");
        // While an earlier job is still referenced, the call returns without starting anything and
        // the callback is never invoked.
        if (asyncTask == null) {

            asyncTask = new AsyncTask<Object, String, BesTVResult>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    LogUtils.error(TAG, "enter login onPreExecute");
                }

                @Override
                public BesTVResult doInBackground(Object... params) {
                    LogUtils.error(TAG, "doInBackground");
                    BesTVResult besTVResult = mAuthenService.login(object, timeout);
                    LogUtils.error(TAG, "enter login 2");

                    besTVResult = convertResult(17, besTVResult);
                    return besTVResult;
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    LogUtils.error(TAG, "leave login");

                    if (callBack != null) {
                        BesTVResult result = new BesTVResult();
                        result.setResultMsg("请求取消");
                        callBack.onResult(result);
                    }

                    asyncTask = null;
                }

                @Override
                public void onPostExecute(BesTVResult besTVResult) {
                    super.onPostExecute(besTVResult);
                    LogUtils.error(TAG, "leave login");

                    if (callBack != null) {
                        callBack.onResult(besTVResult);
                    }

                    asyncTask = null;
                }
            };
            asyncTask.execute();
            LogUtils.error(TAG, "asyncTask.execute()");
        }
    }

    /**
     * Reports a logout for the userID stored by authUser.
     */
    public void logout() {
        BlogSdkUtils.userLogout(userID, "");
    }

    /**
     * Passes both the stored userID and the userId argument to BlogSdkUtils.userPay.
     */
    public void payStart(String pageName, String eventName, String channel,
                         String orderId, String amount, String userId, String remark) {
        BlogSdkUtils.userPay(userID, pageName, eventName, channel, orderId, amount, userId, remark);
    }

    /**
     * Same as payStart, but uses the userPay overload that also takes count.
     */
    public void payEnd(String pageName, String eventName, String channel,
                       String orderId, String amount, String userId, String count, String remark) {
        BlogSdkUtils.userPay(userID, pageName, eventName, channel, orderId, amount, userId, count, remark);
    }

    /**
     * Rewrites the result in place and returns the same object. The return code becomes
     * ErrCodeUtils.getErrCode(funcCode, retCode, resultCode). An empty message is replaced by the
     * ResultDef text for the result code, while a non-empty one is kept.
     */
    public BesTVResult convertResult(int funcCode, BesTVResult besTVResult) {
        int rawRetCode = besTVResult.getRetCode();
        String rawRetMsg = besTVResult.getResultMsg();
        int rawResultCode = besTVResult.getResultCode();
        LogUtils.error("convertResult : " + rawRetCode);
        int dstRetCode = ErrCodeUtils.getErrCode(funcCode, rawRetCode, rawResultCode);
        String dstMsg = rawRetMsg.isEmpty() ? ResultDef.getResultMsg(rawResultCode) : rawRetMsg;
        besTVResult.setRetCode(dstRetCode);
        besTVResult.setResultMsg(dstMsg);
        LogUtils.error("convertResult : " + besTVResult.getRetCode());
        return besTVResult;
    }

    /**
     * Performs open and then login on the calling thread, each only when DataCache reports it has
     * not yet been done, and returns the result of the last step that ran.
     */
    public BesTVResult load(Object params, final int timeout) {
        LogUtils.error(TAG, "call load");

        BesTVResult res = null;
        try {
            if (!DataCache.getInstance().isOpened()) {
                OpenParam openParams = new OpenParam();
                // When the OEM requires it, the operator open runs first; otherwise res stays
                // null, which the next check treats as leave to run the regular open.
                if (OemUtils.isNeedOperOpen()) {
                    res = operOpen(openParams, timeout);
                }

                // a failed operator open is returned as is, without a regular open
                if (res == null || res.isSuccessed()) {
                    res = open(openParams, timeout);
                }

                if (!res.isSuccessed()) {
                    LogUtils.showLog(TAG, "Fail to open, " + res.getResultCode());
                    return res;
                }
            }

            // Here res is either null, because the open branch was skipped, or the successful open
            // result; either way syncLogin runs unless a required operator login fails. For
            // example, when already opened and no operator login is needed, res is null, so
            // syncLogin runs.
            if (!DataCache.getInstance().isLogined()) {

                if (OemUtils.isNeedOperLogin()) {
                    res = operLogin(null, timeout);
                }

                if (res == null || res.isSuccessed()) {
                    res = syncLogin(null, timeout);
                }
                LogUtils.showLog(TAG, "Result of Login is  " + res.getResultCode());

                // Only a successful login tells OttContext that the service has started.
                if (res.isSuccessed()) {
                    OttContext.getInstance().ottStarted();
                }
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, becomes a result with a "request exception" message.
            e.printStackTrace();
            res = new BesTVResult();
            res.setResultMsg("请求异常");
            return res;
        }

        // Res is still null here only when DataCache already reported both opened and logged in,
        // so the caller gets an explicit success result.
        if (res == null) {
            res = new BesTVResult();
            res.setSuccessReturn();
        }

        return res;
    }
}
