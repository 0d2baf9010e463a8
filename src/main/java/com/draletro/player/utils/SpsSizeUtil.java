package com.draletro.player.utils;

public class SpsSizeUtil {
    public static int getFrameOrder(org.jcodec.codecs.h264.io.model.d a0) { return (int) 0; }
    public static int getFrameType(org.jcodec.codecs.h264.io.model.d a0) { return (int) 0; }
}
