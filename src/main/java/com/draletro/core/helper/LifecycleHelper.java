/*
 * Static start and stop hooks whose bodies do nothing.
 */
package com.draletro.core.helper;

public class LifecycleHelper {
    public static void start() {}
    public static void stop() {}
}
