/*
 * A plain holder of a device's description: thirteen public fields, each typed as Object, so a
 * value of any type can be stored; nothing here reads or checks them.
 */
package com.draletro.play.deviceInfo;

public class DeviceInfoEntity {
    public java.lang.Object board;
    public java.lang.Object brand;
    public java.lang.Object cpu;
    public java.lang.Object hardware;
    public java.lang.Object manufacturer;
    public java.lang.Object model;
    public java.lang.Object network;
    public java.lang.Object os_version;
    public java.lang.Object produt;
    public java.lang.Object resolution_height;
    public java.lang.Object resolution_width;
    public java.lang.Object screen_size;
    public java.lang.Object sdk;
}
