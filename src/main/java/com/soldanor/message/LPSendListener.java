/*
 * Callback given to lpSendMessage; it reports whether the send succeeded, along with an error
 * message.
 */
package com.soldanor.message;

public interface LPSendListener {
    void onResult(boolean isSucceed, String errorMsg);
}
