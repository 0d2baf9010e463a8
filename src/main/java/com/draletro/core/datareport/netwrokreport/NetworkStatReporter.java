/*
 * Static init() and release() have empty bodies and keep no state.
 */
package com.draletro.core.datareport.netwrokreport;

public class NetworkStatReporter {
    public static void init() {}
    public static void release() {}
}
