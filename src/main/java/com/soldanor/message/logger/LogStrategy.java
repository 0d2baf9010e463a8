/*
 * Contract for emitting a message at a priority under a tag.
 */
package com.soldanor.message.logger;

public interface LogStrategy {

    void log(int priority, String tag, String message);

}
