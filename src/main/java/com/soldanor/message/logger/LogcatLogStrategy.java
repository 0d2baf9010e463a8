/*
 * Writes messages to Android logcat with Log.println, substituting NO_TAG for a null tag after
 * checking the message with Utils.checkNotNull.
 */
package com.soldanor.message.logger;

import android.util.Log;

public class LogcatLogStrategy implements LogStrategy {

    public static final String DEFAULT_TAG = "NO_TAG";

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }

}
