/*
 * Process-wide entry point of the messaging SDK. getInstance creates one instance bound to the
 * application context. The lp methods pass sending, disconnecting and handler registration to a
 * single MessageImpl. Logging is switched through a static flag in LogUtil, and lpIsRunningCloud
 * asks MessageUtils whether the bridge is enabled.
 */
package com.soldanor.message;

import android.content.Context;

import com.soldanor.message.impl.MessageImpl;
import com.soldanor.message.util.LogUtil;
import com.soldanor.message.util.MessageUtils;

public class LPMessageSDK {

    private volatile static LPMessageSDK sInstance;
    private MessageImpl mMessageImpl;
    private Context mAppContext;

    private LPMessageSDK(Context context) {
        // Holds the application context, so an Activity passed to getInstance is not kept by the
        // singleton.
        mAppContext = context.getApplicationContext();
        mMessageImpl = new MessageImpl(mAppContext);
    }


    /**
     * appId is not read, and only the first call's context is used; later calls return the same
     * instance.
     */
    public static LPMessageSDK getInstance(Context context, String appId) {
        if (sInstance == null) {
            synchronized (LPMessageSDK.class) {
                if (sInstance == null) {
                    sInstance = new LPMessageSDK(context);
                }
            }
        }
        return sInstance;
    }

    public static String getVersion() {
        return "1.3";
    }

    public void lpDisconnect() {
        mMessageImpl.disconnect();
    }

    public String lpGetConfigInfo() {
        // Returns null in every case.
        return null;
    }

    public boolean lpIsRunningCloud() {
        return MessageUtils.isBridgeEnable(mAppContext);
    }

    public LPMessageInfo lpSendMessage(String msg, LPSendListener listener) {
        return mMessageImpl.sendMessage(msg, listener);
    }

    public void lpSetLogEnable(boolean enable) {
        // Static field, so the setting is shared process-wide.
        LogUtil.LOG_ENABLE = enable;
    }

    public void lpSetMessageHandler(LPMessageHandler lsr) {
        mMessageImpl.setMessageHandler(lsr);
    }
}
