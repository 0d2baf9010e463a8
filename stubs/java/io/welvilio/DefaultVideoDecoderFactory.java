package io.welvilio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

// Stand-in for the RTC library's MediaCodec decoder factory (not in the tree): picks the device
// decoder for the codec from MediaCodecList (hardware first, software when forced or when there is
// no other) and a color format both sides support, and wraps it in an AndroidVideoDecoder.
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context sharedContext) {
    }

    /** This host has no GL: the decoder gets no shared context, so it copies its output to I420. */
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecInfo) {
        return create(codecInfo, null);
    }

    @Override
    public VideoDecoder createRenderDecoder(VideoCodecInfo codecInfo) {
        return create(codecInfo, null);
    }

    public static boolean supportsHardwareDecoder(VideoCodecMimeType type, EglBase.Context sharedContext, boolean renderApi) {
        return MediaCodecUtils.findHWDecoderByMimeType(type.mimeType()) != null;
    }

    private static VideoDecoder create(VideoCodecInfo codecInfo, EglBase.Context context) {
        VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecInfo.getName());
        MediaCodecInfo info = findDecoder(type.mimeType());
        if (info == null) {
            return null;
        }
        int colorFormat = selectColorFormat(info.getCapabilitiesForType(type.mimeType()));
        if (colorFormat < 0) {
            return null;
        }
        return new AndroidVideoDecoder(new MediaCodecWrapperFactory(), info.getName(), type, colorFormat, context);
    }

    private static MediaCodecInfo findDecoder(String mimeType) {
        MediaCodecInfo software = null;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !MediaCodecUtils.supports(info, mimeType)) {
                continue;
            }
            if (MediaCodecUtils.isSoftwareOnly(info.getName())) {
                if (software == null) {
                    software = info;
                }
            } else if (!VRtcContext.isForceSoftDecode()) {
                return info;
            }
        }
        return software;
    }

    private static int selectColorFormat(CodecCapabilities capabilities) {
        for (int supported : MediaCodecUtils.DECODER_COLOR_FORMATS) {
            for (int format : capabilities.colorFormats) {
                if (format == supported) {
                    return format;
                }
            }
        }
        return -1;
    }
}
