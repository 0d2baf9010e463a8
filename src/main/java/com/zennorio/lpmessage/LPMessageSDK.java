package com.zennorio.lpmessage;

import android.content.Context;

import com.soldanor.message.LPMessageHandler;
import com.soldanor.message.LPMessageInfo;
import com.soldanor.message.LPSendListener;
import com.zennorio.lpmessage.impl.MessageImpl;
import com.zennorio.lpmessage.util.LogUtil2;
import com.zennorio.lpmessage.util.MessageCodec;

/**
 * Client end of the cloud message channel (the same calls as com.soldanor.message.LPMessageSDK,
 * the cloud end, whose message, handler and listener types it shares): a process-wide instance
 * over MessageImpl, which sends through the stream's input channel.
 */
public class LPMessageSDK {
    private static volatile LPMessageSDK sInstance;
    private final MessageImpl mMessageImpl = new MessageImpl();
    private final Context mAppContext;

    private LPMessageSDK(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static LPMessageSDK getInstance(Context context, String appId) {
        if (sInstance == null) {
            synchronized (LPMessageSDK.class) {
                if (sInstance == null) sInstance = new LPMessageSDK(context);
            }
        }
        return sInstance;
    }

    public void lpSetLogEnable(boolean enable) {
        LogUtil2.debugEnabled = enable;
    }

    public void lpSetMessageHandler(LPMessageHandler handler) {
        mMessageImpl.setLpMessageHandler(handler);
    }

    public LPMessageInfo lpSendMessage(String msg, LPSendListener listener) {
        return mMessageImpl.sendMessage(msg, listener);
    }

    public boolean lpIsRunningCloud() {
        return MessageCodec.isBridgeServiceAvailable(mAppContext);
    }

    public void lpDisconnect() {
        mMessageImpl.release();
    }
}
