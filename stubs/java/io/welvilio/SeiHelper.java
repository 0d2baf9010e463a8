package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's SEI reader (not in the tree): the stand-in stream carries no SEI
// messages, so there is nothing to read.
public class SeiHelper {
    public static void handleSeiData(ByteBuffer frame, VideoCodecMimeType codecType, int size, boolean appDecode) {
    }
}
