/*
 * Each lookup builds a fresh list of all the device's codecs and skips encoders. It matches a mime
 * type to a codec case-insensitively through supports. A codec counts as hardware by the
 * platform's own flag from API 29 on, and before that by not starting with a software name prefix.
 * getMaxResolutionSupport tries the named codec first, then the first hardware decoder, then
 * 1920x1080.
 */
package io.welvilio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import java.util.Arrays;
import java.util.List;

// Stand-in for the RTC library's codec queries (not in the tree): answers from the device's
// MediaCodecList.
public class MediaCodecUtils {
    public static int[] DECODER_COLOR_FORMATS = {
            CodecCapabilities.COLOR_FormatYUV420Planar,
            CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            0x7FA30C04 /* COLOR_QCOM_FORMATYUV420PackedSemiPlanar64x32Tile2m8ka */};
    public static String[] SOFTWARE_IMPLEMENTATION_PREFIXES = {"OMX.google.", "OMX.SEC.", "c2.android."};
    /** Mime types whose hardware decoder is looked up through findHWDecoderByMimeType. */
    public static final List<String> SUPPORT_MIME_TYPE = Arrays.asList("video/avc", "video/hevc");

    public static String codecInfoDump() {
        StringBuilder out = new StringBuilder();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            out.append(info.getName()).append(Arrays.toString(info.getSupportedTypes()))
                    .append(isHardwareAccelerated(info) ? " hw" : " sw").append('\n');
        }
        return out.toString();
    }

    public static MediaCodecInfo findHWDecoderByAv1() {
        return findHWDecoderByMimeType("video/av01");
    }

    public static MediaCodecInfo findHWDecoderByMimeType(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && supports(info, mimeType) && isHardwareAccelerated(info)) {
                return info;
            }
        }
        return null;
    }

    /** The largest frame the decoder takes, from its video capabilities (1920x1080 when unknown). */
    public static Size getMaxLevelForCodec(MediaCodecInfo info) {
        for (String type : info.getSupportedTypes()) {
            CodecCapabilities caps = info.getCapabilitiesForType(type);
            if (caps != null && caps.getVideoCapabilities() != null) {
                Range<Integer> widths = caps.getVideoCapabilities().getSupportedWidths();
                Range<Integer> heights = caps.getVideoCapabilities().getSupportedHeights();
                return new Size(widths.getUpper(), heights.getUpper());
            }
        }
        return new Size(1920, 1080);
    }

    public static Size getMaxResolutionSupport(String mimeType, String codecName) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && info.getName().equals(codecName) && supports(info, mimeType)) {
                return getMaxLevelForCodec(info);
            }
        }
        MediaCodecInfo hw = findHWDecoderByMimeType(mimeType);
        return hw != null ? getMaxLevelForCodec(hw) : new Size(1920, 1080);
    }

    public static boolean isHardwareAccelerated(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        return !isSoftwareOnly(info.getName());
    }

    public static boolean isSoftwareOnly(String codecName) {
        if (codecName == null) {
            return false;
        }
        for (String prefix : SOFTWARE_IMPLEMENTATION_PREFIXES) {
            if (codecName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static boolean supports(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
