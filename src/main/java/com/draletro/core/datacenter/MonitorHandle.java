/*
 * Empty marker type with no fields or methods, so its instances carry no data.
 */
package com.draletro.core.datacenter;

public class MonitorHandle {
}
