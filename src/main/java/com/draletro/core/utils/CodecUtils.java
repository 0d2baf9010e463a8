package com.draletro.core.utils;

public class CodecUtils {
    public static io.welvilio.VideoCodecInfo[] getSupportedCodecs(boolean a0) { return null; }
    public static java.lang.Object isHevcSupported() { return null; }
}
