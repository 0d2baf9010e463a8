/*
 * Two static queries, frame order and frame type, each taking a d.
 */
package com.draletro.player.utils;

import org.jcodec.codecs.h264.io.model.d;

public class SpsSizeUtil {
    public static int getFrameOrder(d sps) { return 0; }
    public static int getFrameType(d sps) { return 0; }
}
