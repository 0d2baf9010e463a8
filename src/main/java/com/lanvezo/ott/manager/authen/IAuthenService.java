package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.AuthUser;
import com.lanvezo.ott.beans.BesTVResult;

/** The auth client. Every call blocks until the server answers or the timeout (ms) passes. */
public interface IAuthenService {
    BesTVResult login(Object params, int timeout);

    BesTVResult authUser(AuthUser authUser, int timeout);

    BesTVResult authVod(String videoId, int periodId, String mediaFileId, int timeout, int videoType);

    BesTVResult open(Object params, int timeout);

    BesTVResult operOpen(Object params, int timeout);

    BesTVResult operLogin(Object params, int timeout);

    BesTVResult updateOperToken(Object params, int timeout);

    BesTVResult updateErrCodeMapping(Object params, int timeout);
}
