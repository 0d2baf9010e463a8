/*
 * Runs when a sent message's timeout expires: it removes the message from MessageImpl's pending
 * map and reports the send as failed.
 */
package com.zennorio.lpmessage.impl;

/** Fails a sent message whose acknowledgement has not come back in time. */
class TimeoutTask implements Runnable {
    private final MessageImpl impl;
    private final String messageId;
    private final String message;

    TimeoutTask(MessageImpl impl, String messageId, String message) {
        this.impl = impl;
        this.messageId = messageId;
        this.message = message;
    }

    @Override
    public void run() {
        // Acts only when the entry was still pending; a null result means it was already removed,
        // and then nothing is logged or reported.
        if (impl.mPendingMessageMap.remove(messageId) != null) {
            impl.log("send timeout: mid=" + messageId + ", msg=" + message);
            impl.callbackResult(messageId, false);
        }
    }
}
