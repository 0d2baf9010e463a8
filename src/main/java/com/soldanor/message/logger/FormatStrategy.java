/*
 * Contract through which an adapter hands priority, tag and message on for output.
 */
package com.soldanor.message.logger;

public interface FormatStrategy {

    void log(int priority, String tag, String message);

}
