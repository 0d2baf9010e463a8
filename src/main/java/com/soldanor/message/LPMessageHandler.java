/*
 * Callback set through LPMessageSDK.lpSetMessageHandler; onReceiveMessage is handed an
 * LPMessageInfo with a message id and payload.
 */
package com.soldanor.message;

public interface LPMessageHandler {
    void onReceiveMessage(LPMessageInfo msgInfo);
}
