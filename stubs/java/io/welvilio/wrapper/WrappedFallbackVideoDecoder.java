package io.welvilio.wrapper;

import io.welvilio.DecodeInfo;
import io.welvilio.EncodedImage;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderSettings;

// Stand-in for the engine's fallback wrapper around a hardware decoder (not in the tree): it hands
// every call to the wrapped decoder.
public class WrappedFallbackVideoDecoder implements VideoDecoder {
    private final VideoDecoder decoder;

    public WrappedFallbackVideoDecoder(VideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public VideoCodecStatus initDecode(VideoDecoderSettings settings, Callback callback) {
        return decoder.initDecode(settings, callback);
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        return decoder.decode(frame, info);
    }

    @Override
    public VideoCodecStatus release() {
        return decoder.release();
    }

    @Override
    public String getImplementationName() {
        return "Wrapped(" + decoder.getImplementationName() + ")";
    }

    @Override
    public void pause() {
        decoder.pause();
    }

    @Override
    public void startRender() {
        decoder.startRender();
    }
}
