package com.draletro.core.utils;

public class DecoderUtils {
    public static int getHeightLimit() { return (int) 0; }
}
