package com.zennorio.lpmessage;

/** Outcome of lpSendMessage: acknowledged or timed out, with the message id. */
public interface LPSendListener {
    void onResult(boolean isSucceed, String mid);
}
