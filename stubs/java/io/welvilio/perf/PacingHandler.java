package io.welvilio.perf;

import io.welvilio.MediaCodecWrapper;

// Stand-in for the native engine's paced release of decoded buffers (not in the tree): there is no display vsync
// here, so each buffer is rendered to the decoder's surface when it is handed over.
public class PacingHandler {
    private final MediaCodecWrapper codec;

    public PacingHandler(MediaCodecWrapper codec) {
        this.codec = codec;
    }

    public void onReleaseOutput(long presentationTimeUs, long nowNs, long releaseNs, boolean x2, boolean is120HighRate, int index) {
        if (codec != null) {
            codec.releaseOutputBuffer(index, true);
        }
    }

    public void onTextureUpdate(long timestampNs) {}
    public void release() {}
    public void start() {}
}
