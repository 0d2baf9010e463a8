package com.draletro.core.utils.device;

public class DeviceBrand {
    public static boolean isSamsung() { return false; }
}
