package com.draletro.player.utils;

public class SpsParser {
    public static com.draletro.player.utils.SpsParser.SpsParseResult parse(byte[] a0, int a1) { return null; }
    public static class SpsParseResult extends org.jcodec.codecs.h264.io.model.d {
    }
}
