/*
 * Contract deciding per priority and tag whether to log, and logging.
 */
package com.soldanor.message.logger;

public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);

}
