/*
 * Blocking auth client. login activates the device with a GET, while authUser and authVod POST to
 * their URLs; all three start from deviceParams and return HttpUtils' BesTVResult unchanged. Only
 * a successful login changes state: it stores the client id through AuthConfig and sets
 * DataCache's logined flag.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.auth.config.AuthConfig;
import com.lanvezo.ott.auth.config.Channel;
import com.lanvezo.ott.auth.net.HttpUtils;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.AuthUser;
import com.lanvezo.ott.beans.BesTVResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The auth client over AuthConfig's URLs: device activation (GET auth/device), user and VOD
 * authorisation (POST auth/user, auth/vod). Open and operator calls have no server endpoint.
 */
public class AuthenService implements IAuthenService {

    /**
     * Each call builds a new LinkedHashMap, so callers can add to it freely and keys keep
     * insertion order. client_id is read from AuthConfig at call time, so after a login saves a
     * new id the next request carries it.
     */
    private Map<String, String> deviceParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channel_id", Channel.getChannelID());
        params.put("device_id", AuthConfig.getDeviceId());
        params.put("client_id", AuthConfig.getClientId());
        return params;
    }

    @Override
    public BesTVResult login(Object params, int timeout) {
        Map<String, String> query = deviceParams();
        query.put("mac", OttContext.getInstance().getMac());
        query.put("sdk_version", AuthConfig.SKD_VERSION);
        BesTVResult result = HttpUtils.syncGet(AuthConfig.getAuthDevice(), query, timeout);
        if (result.isSuccessed()) {
            // The client id from the answer is saved before logined is set; a failed login changes
            // neither.
            AuthConfig.saveClientId(result.getClientID());
            DataCache.getInstance().setLogined(true);
        }
        return result;
    }

    @Override
    public BesTVResult authUser(AuthUser authUser, int timeout) {
        Map<String, String> body = deviceParams();
        body.put("open_id", authUser.openID);
        return HttpUtils.syncPost(AuthConfig.getAuthUser(), body, timeout);
    }

    @Override
    public BesTVResult authVod(String videoId, int periodId, String mediaFileId, int timeout, int videoType) {
        Map<String, String> body = deviceParams();
        body.put("video_id", videoId);
        // Numbers go as decimal text: periodId 3 and videoType 1 become "3" and "1".
        body.put("period_id", String.valueOf(periodId));
        body.put("media_file_id", mediaFileId);
        body.put("video_type", String.valueOf(videoType));
        return HttpUtils.syncPost(AuthConfig.getAuthVod(), body, timeout);
    }

    /**
     * A new BesTVResult is already a failure, with ResultCode and RetCode at -1, so only the
     * message is set and isSuccessed() returns false.
     */
    private BesTVResult unsupported() {
        BesTVResult result = new BesTVResult();
        result.setResultMsg("服务不支持");
        return result;
    }

    @Override
    public BesTVResult open(Object params, int timeout) {
        return unsupported();
    }

    @Override
    public BesTVResult operOpen(Object params, int timeout) {
        return unsupported();
    }

    @Override
    public BesTVResult operLogin(Object params, int timeout) {
        return unsupported();
    }

    @Override
    public BesTVResult updateOperToken(Object params, int timeout) {
        return unsupported();
    }

    @Override
    public BesTVResult updateErrCodeMapping(Object params, int timeout) {
        return unsupported();
    }
}
