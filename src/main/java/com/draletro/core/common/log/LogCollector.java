/*
 * Provides a start() hook whose body is empty, so calling it does nothing.
 */
package com.draletro.core.common.log;

public class LogCollector {
    public static void start() {}
}
