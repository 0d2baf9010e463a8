package org.jcodec.codecs.h264;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.io.model.d;

// Stand-in for the H.264 SPS reader of the bundled jcodec build (obfuscated names): b(buffer) reads
// the SPS starting at the buffer's position.
public class c {
    public static d b(ByteBuffer buffer) {
        return new d(buffer.slice());
    }
}
