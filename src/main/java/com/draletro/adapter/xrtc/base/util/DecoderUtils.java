package com.draletro.adapter.xrtc.base.util;

public class DecoderUtils {
    public static java.lang.Object describeCodec(java.lang.String a0, java.lang.String a1) { return null; }
    public static java.lang.Object readAllDecoders() { return null; }
}
