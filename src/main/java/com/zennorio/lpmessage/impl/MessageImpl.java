/*
 * Sends string messages over the player's input channel, tracks each one until a matching
 * acknowledgement arrives, and relays incoming messages to one registered handler. sendMessage
 * encodes the text and sends it. It then records the bytes and optional listener under the message
 * id, and schedules a timeout task and any configured resends on the work thread. The game-data
 * listener resolves acks by id and reports success to the listener. It answers every other valid
 * incoming message with an ack, then posts that message to the handler on the main thread. init
 * runs its setup once per init/release cycle and is called lazily by sending and handler setup;
 * after release both listeners ignore input.
 */
package com.zennorio.lpmessage.impl;

import android.text.TextUtils;
import android.util.Log;

import com.soldanor.message.LPMessageHandler;
import com.soldanor.message.LPMessageInfo;
import com.soldanor.message.LPSendListener;
import com.zennorio.lpmessage.util.LogUtil2;
import com.zennorio.lpmessage.util.MessageCodec;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.OnBEForwardListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageImpl {
    private static final String TAG = "MessageImpl-LP";
    /**
     * Timeout for an unacknowledged send, and also the upper bound that the configured retry
     * schedule must stay under.
     */
    private static final long SEND_MESSAGE_TIMEOUT = 10000;
    /**
     * With zero retries or zero delay, the resend loop in sendMessage is skipped, so these
     * defaults turn resending off.
     */
    private static final int RETRY_MAX_COUNT_DEFAULT = 0;
    private static final int RETRY_DELAY_MS_DEFAULT  = 0;

    /**
     * Gates both incoming listeners and makes init's registration run once per init/release cycle.
     */
    AtomicBoolean mIsInit = new AtomicBoolean(false);
    /**
     * Maps message id to encoded bytes for messages sent but not yet acknowledged. An entry here
     * is what lets a retry resend and an ack report success.
     */
    final Map<String, byte[]> mPendingMessageMap = new ConcurrentHashMap<>();
    /**
     * Optional per-message listeners, removed by callbackResult after they are notified.
     */
    private final Map<String, LPSendListener> mListenerMap = new ConcurrentHashMap<>();
    private LPMessageHandler lpMessageHandler;
    private int sendRetryMaxCount = RETRY_MAX_COUNT_DEFAULT;
    private int sendRetryDelayMs = RETRY_DELAY_MS_DEFAULT;


    private OnGameDataListener mOnGameDataListener = new OnGameDataListener() {
        @Override
        public void onGameData(byte[] bytes) {
            if (mIsInit.get()) {
                short type = MessageCodec.getMessageType(bytes);
                if (MessageCodec.isValidType(type)) {
                    if (MessageCodec.isAckType(type)) {
                        // The valid-type check above means the data holds at least the 12-byte
                        // header, which getMessageId reads without its own length check.
                        String mid = MessageCodec.getMessageId(bytes);
                        log("2 OnGameDataListener mid = " + mid);
                        // A missing id means the message was already acknowledged or cleared by
                        // release, so no second success callback is made.
                        if (mPendingMessageMap.containsKey(mid)) {
                            mPendingMessageMap.remove(mid);
                            callbackResult(mid, true);
                        }
                    } else {
                        // receiving message
                        PlayerControl.getInstance().getInputSender().sendData(MessageCodec.buildAck(bytes), true);
                        // The ack copies the received header with only the type changed, so the
                        // sender derives the same id; it is sent before the message is handed on.
                        callbackReceive(bytes);
                    }

                }
            }

        }
    };

    private OnBEForwardListener mOnBEForwardListener = new OnBEForwardListener() {
        @Override
        public void onBEForward(String content) {
            if (mIsInit.get()) {
                callbackReceiveFromBE(content);
            }
        }
    };


    /**
     * Schedules one resend after delayMs. The task resends only if the id is still pending, so an
     * ack or release before then means nothing is sent; empty ids are skipped.
     */
    private void addRetryTask(final String messageId, final byte [] data, final long delayMs, final boolean isControl) {
        if(TextUtils.isEmpty(messageId)){
            return;
        }
        init();
        AppExecutors.workThread().schedule(new Runnable() {
            @Override
            public void run() {
                if (mPendingMessageMap.containsKey(messageId)) {
                    // only try if the message is still in the pending list
                    log("tryResendMessage delay = " + delayMs + ", mid = " + messageId);
                    PlayerControl.getInstance().getInputSender().sendData(data, isControl);
                }

            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Hands this instance, the id and the text to a TimeoutTask that runs once after timeoutMs on
     * the work thread.
     */
    private void addTimeOutTask(final String messageId, final String message, final long timeoutMs) {
        if(TextUtils.isEmpty(messageId)){
            return;
        }
        AppExecutors.workThread().schedule(new TimeoutTask(this, messageId, message), timeoutMs, TimeUnit.MILLISECONDS);
    }


    /**
     * Config is read two seconds after init, so sends before then use the zero defaults and get no
     * resends.
     */
    private void asyncloadLpMessageSDKConfig(){
        AppExecutors.workThread().schedule(new Runnable() {
            @Override
            public void run() {
                loadLpMessageSDKConfig();
            }
        }, 2000, TimeUnit.MILLISECONDS);



    }


    /**
     * decode returns null for data shorter than the header, and then nothing is delivered. The
     * handler is read when the main-thread task runs, so if release clears it first the message is
     * dropped.
     */
    private void callbackReceive(byte[] bytes) {
        String[] messages = MessageCodec.decode(bytes);
        if (messages != null) {
            final LPMessageInfo info = new LPMessageInfo(messages[0], messages[1]);
            VIULogger.water(Log.DEBUG, TAG, "Receive mid: " + info.getMid() + " payload: " + info.getPayload());
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (lpMessageHandler != null) {
                        lpMessageHandler.onReceiveMessage(info);
                    }
                }
            });
        }
    }




    private void callbackReceiveFromBE(String message) {

        VIULogger.water(Log.DEBUG, TAG, "Receive from BE payload: " + message);
        // Forwarded content has no header, so a fixed label is used as its mid.
        final LPMessageInfo info = new LPMessageInfo("from BE forward", message);
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (lpMessageHandler != null) {
                    lpMessageHandler.onReceiveMessage(info);
                }
            }
        });

    }


    /**
     * Notifies the listener and then removes it; an id with no listener, or one already notified,
     * does nothing.
     */
    final void callbackResult(String messageId, boolean result) {
        LPSendListener listener = mListenerMap.get(messageId);
        if (listener != null) {
            listener.onResult(result, messageId);
            mListenerMap.remove(messageId);
        }
    }


    private void loadLpMessageSDKConfig(){
        log("loadLpMessageSDKConfig: 1 entity = " + CloudConfigCenter.getInstance().getConfig() + ", body = " + (CloudConfigCenter.getInstance().getConfig() == null ? "NULL" : CloudConfigCenter.getInstance().getConfig().getBody()));
        if(CloudConfigCenter.getInstance().getConfig() != null){
            if(CloudConfigCenter.getInstance().getConfig().getBody() != null){
                CloudJsonEntity.BodyBean.LPMessageSDKConfigBean lpMessageSDKConfig = CloudConfigCenter.getInstance().getConfig().getBody().getLpMessageSDKConfig();
                log("loadLpMessageSDKConfig: " + lpMessageSDKConfig);
                if(lpMessageSDKConfig != null){
                    int retryMaxCount = lpMessageSDKConfig.getSendRetryMaxCount();
                    int retryDelayMs = lpMessageSDKConfig.getSendRetryDelayMs();
                    // Both values must be non-negative and every resend must fall before the 10 s
                    // timeout. For example, 3 retries at 2000 ms (6000) is accepted, while 5 at
                    // 2000 ms (10000) is rejected and the previous values stay.
                    if(retryMaxCount >= 0 && retryDelayMs >= 0 && retryMaxCount * retryDelayMs < SEND_MESSAGE_TIMEOUT){
                        this.sendRetryMaxCount = retryMaxCount;
                        this.sendRetryDelayMs = retryDelayMs;
                    }
                }
            }
        }


    }


    final  void log(String msg){
        VIULogger.water(Log.DEBUG, TAG, msg);
    }







    public void init() {
        // compareAndSet lets only one caller run the setup, even when several call init at once.
        if (mIsInit.compareAndSet(false, true)) {
            LogUtil2.log(TAG, "init");
            asyncloadLpMessageSDKConfig();
            APPListenerHelper.getInstance().addOnGameDataListener(mOnGameDataListener);
            APPListenerHelper.getInstance().addOnBEForwardListener(mOnBEForwardListener);
        }
    }


    public void release() {

        // The listeners stay registered with APPListenerHelper; their mIsInit check makes them
        // ignore data until init runs again.
        if (mIsInit.compareAndSet(true, false)) {
            LogUtil2.log(TAG, "release");
            mPendingMessageMap.clear();
            mListenerMap.clear();
            lpMessageHandler = null;

        }

    }

    /**
     * Defaults to the control channel.
     */
    public LPMessageInfo sendMessage(String msg, final LPSendListener receiver) {
        return sendMessage(msg, true, receiver);

    }


    public LPMessageInfo sendMessage(String msg, boolean isControl,final LPSendListener receiver) {

            init();
            byte [] data = MessageCodec.encode(msg);
            // Decoding the freshly encoded bytes gives the same id that a returned ack maps back
            // to. The result is never null, because encode always writes the full header.
            String [] messages = MessageCodec.decode(data);
            final String messageId = messages[0];
            final String message = messages[1];
            // Forced onto the control channel when the session does not allow non-control sends.
            isControl = isControl || !DataCenter3.getInstance().getSession().isNonControlSendEnabled();
            log("1 sendMessage: " + " mid=" + messageId + ", msg=" + message + ", isControl=" + isControl);
            PlayerControl.getInstance().getInputSender().sendData(data, isControl);
            mPendingMessageMap.put(messageId, data);
            if (receiver != null) {
                mListenerMap.put(messageId, receiver);

            }

            addTimeOutTask(messageId, message, SEND_MESSAGE_TIMEOUT);

            if(sendRetryMaxCount > 0 && sendRetryDelayMs > 0){
                // Example: 2 retries with a 3000 ms delay schedule resends at 3000 and 6000 ms,
                // each skipped if the message has been acknowledged by then.
                for(int i = 0; i<sendRetryMaxCount; i++){
                    addRetryTask(messageId, data, (i+1)*sendRetryDelayMs, isControl);
                }
            }


            return new LPMessageInfo(messageId, message);




    }

    /**
     * A single handler slot; each call replaces the previous handler.
     */
    public void setLpMessageHandler(LPMessageHandler handler) {
        init();
        this.lpMessageHandler = handler;
    }

}
