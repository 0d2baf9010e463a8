package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.MediaCodecUtils;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderFactory;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.VideoSink;

/**
 * Picks the decode path of the RTC stream. When the app takes the encoded frames (decoding
 * disabled in VRtcContext) they go to the app (AppDecoderAdapter); decoder type 1 renders straight
 * to the target surface (CodecDecoderAdapter); any other type decodes into frames for the
 * renderer's sink (EglDecoderAdapter). The joined decoder puts an AV1 stream on the dav1d software
 * decoder when the device has no AV1 hardware decoder or the decode option asks for software.
 */
public class DecodeAdapterFactory {
    private static final String TAG = "DecodeAdapterFactory";
    /** RtcConfig's decoder type that renders to the surface without EGL. */
    private static final int DECODER_TYPE_SURFACE = 1;
    /** Decode option that sends AV1 to the software decoder. */
    private static final int DECODE_OPTION_SOFT_AV1 = 1;

    private final VideoDecoderFactory videoDecoderFactory;
    private int decodeOption;

    public DecodeAdapterFactory(VideoDecoderFactory videoDecoderFactory) {
        this.videoDecoderFactory = videoDecoderFactory;
    }

    public DecodeAdapter createDecodeAdapter(int decoderType, VideoSink videoSink, int decodeOption) {
        this.decodeOption = decodeOption;
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "createDecodeAdapter type=" + decoderType + ", option=" + decodeOption
                + ", appDecode=" + VRtcContext.isDisableDecode());
        if (VRtcContext.isDisableDecode()) {
            return new AppDecoderAdapter();
        }
        if (decoderType == DECODER_TYPE_SURFACE) {
            return new CodecDecoderAdapter(videoDecoderFactory);
        }
        return new EglDecoderAdapter(videoDecoderFactory, videoSink);
    }

    public DecodeAdapter createJoinedDecoder(DecodeAdapter adapter) {
        return new JoinedDecodeAdapter(adapter, decodeOption == DECODE_OPTION_SOFT_AV1);
    }

    /** The chosen adapter, with AV1 moved to dav1d at each decoder init when needed. */
    private static class JoinedDecodeAdapter implements DecodeAdapter {
        private final DecodeAdapter adapter;
        private final boolean softAv1;
        private DecodeAdapter active;

        JoinedDecodeAdapter(DecodeAdapter adapter, boolean softAv1) {
            this.adapter = adapter;
            this.softAv1 = softAv1;
            this.active = adapter;
        }

        @Override
        public VideoCodecStatus onVideoDecodeInit(String userId, VideoDecoderSettings settings, VideoCodecInfo codecInfo,
                                                  VideoDecoder.Callback callback) {
            boolean av1 = "AV1".equalsIgnoreCase(codecInfo.getName());
            DecodeAdapter next = adapter;
            if (av1 && (softAv1 || MediaCodecUtils.findHWDecoderByAv1() == null)) {
                next = active instanceof Dav1dDecodeAdapter ? active : new Dav1dDecodeAdapter();
            }
            if (next != active) {
                active.onVideoDecodeRelease(userId);
                active = next;
            }
            return active.onVideoDecodeInit(userId, settings, codecInfo, callback);
        }

        @Override
        public VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage) {
            return active.onVideoDecodeFrame(userId, encodedImage);
        }

        @Override
        public VideoCodecStatus onVideoDecodeRelease(String userId) {
            return active.onVideoDecodeRelease(userId);
        }

        @Override
        public void onPaused() {
            active.onPaused();
        }

        @Override
        public void onResumed() {
            active.onResumed();
        }

        @Override
        public String getCodecName() {
            return active.getCodecName();
        }
    }
}
