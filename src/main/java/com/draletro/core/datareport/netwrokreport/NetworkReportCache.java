/*
 * Exposes one static clear() whose body is empty, so calling it changes nothing.
 */
package com.draletro.core.datareport.netwrokreport;

public class NetworkReportCache {
    public static void clear() {}
}
