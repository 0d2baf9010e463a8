package io.welvilio;

// Stand-in for the RTC library's decoder factory interface (not in the tree).
public interface VideoDecoderFactory {
    VideoDecoder createDecoder(VideoCodecInfo codecInfo);

    /** A decoder that renders to the target surface itself. */
    VideoDecoder createRenderDecoder(VideoCodecInfo codecInfo);
}
