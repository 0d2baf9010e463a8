package com.zennorio.lpmessage;

/** Receives the messages of the cloud side; set through LPMessageSDK.lpSetMessageHandler. */
public interface LPMessageHandler {
    void onReceiveMessage(LPMessageInfo msgInfo);
}
