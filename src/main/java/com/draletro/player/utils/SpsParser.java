/*
 * Gives d its own result type, SpsParseResult, which SpsSizeUtil's methods accept wherever d is
 * expected.
 */
package com.draletro.player.utils;

import org.jcodec.codecs.h264.io.model.d;

public class SpsParser {
    public static SpsParseResult parse(byte[] data, int length) { return null; }
    public static class SpsParseResult extends d {
    }
}
