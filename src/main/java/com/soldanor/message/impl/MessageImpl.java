/*
 * Sends text messages over a bridge data channel and tracks each one until it is acknowledged or
 * times out, and delivers incoming messages to a registered handler on a background thread.
 * sendMessage wraps the text, posts the send to a worker HandlerThread, records the wrapped bytes
 * under the message id and schedules a 20-second timeout. An incoming ACK for that id removes the
 * record and reports success to the listener, while the timeout reports failure if the record is
 * still there. Sends made before the channel is up are queued and replayed from onConnected.
 * sendMessage and setMessageHandler call connect themselves, and disconnect tears down the
 * channel, the worker thread and all pending state.
 */
package com.soldanor.message.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.soldanor.message.LPMessageHandler;
import com.soldanor.message.LPMessageInfo;
import com.soldanor.message.LPSendListener;
import com.soldanor.message.util.LogUtil;
import com.soldanor.message.util.MessageUtils;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageImpl implements ViuDataChannel.DataChannelListener {
    private static final String TAG = "MessageImpl";
    private Context mContext;
    private Handler mWorkHandler;
    private LPMessageHandler mLPMessageHandler;
    private ViuDataChannel mViuDataChannel;
    /**
     * Makes connect and disconnect run their setup or teardown once per cycle; onMessage and the
     * timeout check it so that events arriving after disconnect are ignored.
     */
    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    /**
     * Wrapped messages whose send returned false, replayed in onConnected. ArrayDeque is not
     * thread-safe, so every access synchronizes on the deque itself.
     */
    private final ArrayDeque<byte[]> mSendPendingDeque = new ArrayDeque<>();
    /**
     * Message id to wrapped bytes for messages awaiting an ACK. The ACK path and the timeout both
     * use an atomic remove, so only one of them gets the bytes back and reports a result.
     */
    private final Map<String, byte[]> mPendingMessageMap = new ConcurrentHashMap<>();
    /**
     * Message id to listener; the entry is removed once its listener has been called.
     */
    private final Map<String, LPSendListener> mListenerMap = new ConcurrentHashMap<>();

    public MessageImpl(Context context) {
        mContext = context;
    }

    /**
     * Parses the wrapped bytes into two parts for an LPMessageInfo and posts the delivery to the
     * worker thread. If there is no worker thread the message is dropped. The handler field is
     * read when the runnable runs, so a handler set after the post still receives it.
     */
    private void callbackReceive(byte[] bytes) {
        String[] wrap = MessageUtils.parseWrapMessage(bytes);
        final LPMessageInfo info = new LPMessageInfo(wrap[0],wrap[1]);
        // Local copy, so a disconnect that clears the field between the null check and the post
        // cannot cause a null dereference.
        Handler workHandler = mWorkHandler;
        if(workHandler != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLPMessageHandler != null) {
                        mLPMessageHandler.onReceiveMessage(info);
                    }
                }
            });
        }
    }

    /**
     * Called from the ACK path on the thread that delivers onMessage, or from the timeout on the
     * worker thread. The listener is removed after it is called, so each id reports at most once.
     */
    private void callbackResult(String mid, boolean result) {
        LPSendListener callback = mListenerMap.get(mid);
        if(callback != null) {
            callback.onResult(result, mid);
            mListenerMap.remove(mid);
        }
}

    public void connect() {
        // Only the first call after construction or after a disconnect creates the channel and the
        // worker thread; later calls from sendMessage and setMessageHandler do nothing.
        if(mIsInit.compareAndSet(false, true)) {
            mViuDataChannel = new ViuDataChannel(mContext, this);
            mViuDataChannel.connect();
            if(mWorkHandler == null) {
                HandlerThread workThread = new HandlerThread("message");
                workThread.start();
                mWorkHandler = new Handler(workThread.getLooper());
            }
        }

    }

    public void disconnect() {
        LogUtil.d(TAG, "disconnect");
        if(mIsInit.compareAndSet(true, false)) {
            ViuDataChannel viuDataChannel = mViuDataChannel;
            if(viuDataChannel != null) {
                viuDataChannel.disconnect();
                mViuDataChannel = null;
            }
            Handler workHandler = mWorkHandler;
            if(workHandler != null) {
                // Quitting the looper drops every runnable still posted, including sends and
                // pending timeouts, so in-flight messages get no result after a disconnect.
                workHandler.getLooper().quit();
                mWorkHandler = null;
            }

            // Takes the same lock as onConnected and the send retry in sendMessage.
            synchronized (mSendPendingDeque) {
                mSendPendingDeque.clear();
            }

            mPendingMessageMap.clear();
            mListenerMap.clear();
            // The handler is cleared, so setMessageHandler must be called again after
            // reconnecting.
            mLPMessageHandler = null;
        }
    }

    @Override
    public void onConnected() {
        LogUtil.d(TAG, "onConnected..");
        // Drains the queue in FIFO order and posts each send to the worker thread, so queued
        // messages go out in the order they failed.
        synchronized (mSendPendingDeque) {
            while (true) {
                final byte[] datas = mSendPendingDeque.poll();
                if(datas == null)
                    break;
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViuDataChannel.send(datas);
                    }
                });

            }
        }

    }

    @Override
    public void onMessage(byte[] data) {
        LogUtil.d(TAG, MessageUtils.toHexStringForLog(data));
        if(mIsInit.get()) {
            // ACK: success is reported only if the record is still present, meaning the timeout
            // has not already reported failure.
            if(MessageUtils.isACK(data)) {
                String mid = MessageUtils.parseMidFromACK(data);
                byte[] bytes = mPendingMessageMap.remove(mid);
                if (bytes != null) {
                    callbackResult(mid, true);
                }
            } else{
                // Any other message is acknowledged back to the sender before it is handed to the
                // handler.
                mViuDataChannel.send(MessageUtils.createACK(data));
                callbackReceive(data);
            }
        }
    }

    /**
     * Returns the message info at once; the listener later receives true if an ACK arrives within
     * 20 seconds, or false when the timeout fires first.
     */
    public LPMessageInfo sendMessage(String message, final LPSendListener listener) {
        connect();

        final byte[] datas = MessageUtils.generateWrapMessage(message);
        String[] wrap = MessageUtils.parseWrapMessage(datas);

        final LPMessageInfo info = new LPMessageInfo(wrap[0],wrap[1]);
        LogUtil.d(TAG, "sendMessage:  mid = " + info.getMid() + ", msg = " + info.getPayload());
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns false while the bridge is not yet bound; the data is then queued for
                // replay in onConnected.
                boolean sendResult = mViuDataChannel.send(datas);
                if (!sendResult) {
                    synchronized (mSendPendingDeque) {
                        mSendPendingDeque.add(datas);
                    }
                }
            }
        });

        mPendingMessageMap.put(info.getMid(), datas);
        // ConcurrentHashMap rejects null values
        if (listener != null) {
            mListenerMap.put(info.getMid(), listener);
        }

        // Runs 20000 ms (20 s) after the send. A record still present means no ACK came, and the
        // mIsInit check suppresses the callback after a disconnect.
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] pendingMessage = mPendingMessageMap.remove(info.getMid());
                if(pendingMessage != null) {
                    if(mIsInit.get()) {
                        callbackResult(info.getMid(), false);
                    }
                }
            }
        }, 20000);
        return info;
    }

    public void setMessageHandler(LPMessageHandler handler) {
        connect();
        mLPMessageHandler = handler;
    }
}
