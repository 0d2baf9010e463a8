package io.welvilio;

// Stand-in for the video decoder interface of the native streaming engine (not in the tree); the
// project's own decoders (AndroidVideoDecoder and the adapters) implement it.
public interface VideoDecoder {
    /** Receives decoded frames. */
    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp, boolean lsPlotEnabled);
    }

    /** Decoder events (errors, format changes) as the engine forwards them. */
    class Event {
        public int type;
        public String detail;
    }

    VideoCodecStatus initDecode(VideoDecoderSettings settings, Callback callback);

    VideoCodecStatus decode(EncodedImage frame, DecodeInfo info);

    VideoCodecStatus release();

    String getImplementationName();

    void pause();

    void startRender();
}
