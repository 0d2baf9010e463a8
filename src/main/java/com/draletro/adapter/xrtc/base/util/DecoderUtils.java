package com.draletro.adapter.xrtc.base.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import io.welvilio.MediaCodecUtils;

import java.util.Arrays;

/** Descriptions of the device's video decoders for the RTC logs. */
public class DecoderUtils {
    /** The named decoder with its kind (hardware or software) and the mime it decodes here. */
    public static String describeCodec(String codecName, String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && info.getName().equals(codecName)) {
                return describe(info) + " for " + mimeType;
            }
        }
        return codecName + " (not listed) for " + mimeType;
    }

    /** Every video decoder of the device, one per line. */
    public static String readAllDecoders() {
        StringBuilder out = new StringBuilder();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.startsWith("video/")) {
                    out.append('\n').append(describe(info));
                    break;
                }
            }
        }
        return out.toString();
    }

    private static String describe(MediaCodecInfo info) {
        return info.getName() + Arrays.toString(info.getSupportedTypes())
                + (MediaCodecUtils.isHardwareAccelerated(info) ? " hw " : " sw ")
                + MediaCodecUtils.getMaxLevelForCodec(info);
    }
}
