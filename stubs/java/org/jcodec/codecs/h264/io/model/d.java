package org.jcodec.codecs.h264.io.model;

import java.nio.ByteBuffer;

// Stand-in for the H.264 sequence parameter set of the bundled jcodec build (obfuscated names, not
// the API served on Maven Central): it keeps the raw SPS bytes.
public class d {
    public final ByteBuffer raw;

    public d() {
        this(null);
    }

    public d(ByteBuffer raw) {
        this.raw = raw;
    }
}
