/*
 * Static init() and release() both have empty bodies, so their call order does not matter.
 */
package com.draletro.core.datareport.netwrokreport;

public class NetworkReporter {
    public static void init() {}
    public static void release() {}
}
