package com.draletro.core.utils;

public class DecoderUtils {
    /** The stream height the decoders take: the height of the highest level their probed width allows. */
    public static int getHeightLimit() {
        return DeviceUtils.getLevelHeight();
    }
}
