/*
 * Sends the session timeout options to the server and reads them back, reporting each outcome
 * through an OnAsyncTaskCallback. It also remembers locally whether a heartbeat timeout was set.
 * Both requests build a message with CgMessageBuilder, send it to ApiUrls.getUrl() through
 * NetworkManager, and cast the result in the callback to the matching Zennorio response type.
 * hasHeartbeatTimeout and isSessionKept read the remembered heartbeat value, and init and
 * clearHeartbeatTimeout reset it to zero. One instance is shared through getInstance.
 */
package com.draletro.play.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.ApiUrls;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.utils.LogTextUtils;
import com.draletro.play.api.OnAsyncTaskCallback;
import com.pb.nano.Zennorio;

public class SessionTimeoutHelper {
    private static SessionTimeoutHelper iInstance = null;
    //该心跳为0时，表示没有设置心跳超时
    private int mHeartbeatTimeout = 0;
    /**
     * Creates the shared instance lazily; synchronized so that two threads calling at once cannot
     * both see null and build two instances.
     */
    public static synchronized SessionTimeoutHelper getInstance() {
        if(iInstance == null) {
            iInstance = new SessionTimeoutHelper();
        }
        return iInstance;
    }
    private SessionTimeoutHelper() {
    }

    /**
     * The listener gets onResult with a Bundle holding retCode 0 when errcode is 0, onFailed with
     * the server's errcode when it is non-zero, and onFailed(1) on timeout. A null listener
     * receives nothing.
     */
    public void setSessionTimeout(int heartbeat_timeout, int inactive_alert, int inactive_timeout, int room_heartbeat_timeout, boolean drop_archive, final OnAsyncTaskCallback listener) {
        // Recorded before the request is sent, so hasHeartbeatTimeout follows this value whether
        // or not the server accepts it. A heartbeat_timeout of 0 leaves the no-timeout state.
        mHeartbeatTimeout = heartbeat_timeout;
        VIULogger.water(VIULogger.WATER, "SessionSetHelper", "setSessionTimeout: heartbeat_timeout=" + heartbeat_timeout + ", inactive_alert="+inactive_alert
                + ", inactive_timeout=" + inactive_timeout + ", room_heartbeat_timeout="+room_heartbeat_timeout + ", drop_archive=" +drop_archive);
        String url = ApiUrls.getUrl();
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildSetSessionOption(url, heartbeat_timeout, inactive_alert, inactive_timeout, room_heartbeat_timeout, drop_archive);
        // The command type comes from the built message, and the callback receives the response
        // object for that command.
        NetworkManager.getInstance().sendRequest(url, cgMessage.cmdtype, MessageNano.toByteArray(cgMessage), new ResponseCallback() {
            @Override
            public void onResponse(int action, Object result, RequestError errInfo) {
                Zennorio.CGRspSetSessionOption response = (Zennorio.CGRspSetSessionOption) result;
                int iError = response.result.errcode;
                if (iError == 0) {
                    VIULogger.water(VIULogger.WATER, "SessionSetHelper", "receive setSessionTimeout success msg " + LogTextUtils.sanitizeText(response.toString()));
                    Bundle bundle = new Bundle();
                    bundle.putInt("retCode", 0);
                    if(listener != null) {
                        listener.onResult(bundle);
                    }
                } else {
                    if(listener != null) {
                        listener.onFailed(iError);
                    }
                }
            }

            @Override
            public void onTimeout(RequestError errInfo) {
                VIULogger.water(VIULogger.WATER, "SessionSetHelper", "receive setSessionTimeout onTimeout");
                if(listener != null) {
                    listener.onFailed(1);
                }
            }
        });
    }

    /**
     * A null or empty sessionId falls back to the port of the current session in DataCenter3. The
     * listener gets onResult with the five option values keyed by their snake_case names. It gets
     * onFailed(1) for a non-zero errcode or a missing sessionOption, and onFailed(2) on timeout.
     * Unlike setSessionTimeout, the server errcode is not passed on.
     */
    public void getSessionTimeout(String sessionId, final OnAsyncTaskCallback listener) {
        VIULogger.water(VIULogger.WATER, "SessionSetHelper", "getSessionTimeout");
        String url = ApiUrls.getUrl();
        if(TextUtils.isEmpty(sessionId)) {
            sessionId = DataCenter3.getInstance().getSession().port;
        }
        Zennorio.CGMessage cgMessage = CgMessageBuilder.buildGetSessionOption(url, sessionId);
        NetworkManager.getInstance().sendRequest(url, 37, MessageNano.toByteArray(cgMessage), new ResponseCallback() {
            @Override
            public void onResponse(int action, Object result, RequestError errInfo) {
                Zennorio.CGRspSessionOption response = (Zennorio.CGRspSessionOption) result;
                int iError = response.result.errcode;
                // Both checks are needed, because a zero errcode with no sessionOption would
                // otherwise dereference null below.
                if (iError == 0 && null != response.sessionOption) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("heartbeat_timeout", response.sessionOption.heartbeatTimeout);
                    bundle.putInt("inactive_alert", response.sessionOption.inactiveAlert);
                    bundle.putInt("inactive_timeout", response.sessionOption.inactiveTimeout);
                    bundle.putInt("room_heartbeat_timeout", response.sessionOption.roomHeartbeatTimeout);
                    bundle.putBoolean("drop_archive", response.sessionOption.dropArchive);
                    if(listener != null) {
                        listener.onResult(bundle);
                    }
                } else {
                    if(listener != null) {
                        listener.onFailed(1);
                    }
                }
            }

            @Override
            public void onTimeout(RequestError errInfo) {
                if(listener != null) {
                    listener.onFailed(2);
                }
            }
        });
    }

    public void clearHeartbeatTimeout() {
        mHeartbeatTimeout = 0;
    }

    public boolean hasHeartbeatTimeout() {
        return mHeartbeatTimeout !=0;
    }

    public void release() {
    }

    /**
     * A new session starts with no heartbeat timeout of its own.
     */
    public void init() {
        clearHeartbeatTimeout();
    }

    /**
     * With a heartbeat timeout (hang-up time) set, the server keeps the session when the client
     * leaves, so a release does not quit it.
     */
    public boolean isSessionKept() {
        return hasHeartbeatTimeout();
    }
}
