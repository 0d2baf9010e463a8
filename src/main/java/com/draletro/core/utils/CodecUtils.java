package com.draletro.core.utils;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.DataCenter4;
import com.draletro.play.binding.video.VideoBinding;

import io.welvilio.VideoCodecMimeType;

import org.json.JSONArray;

/** What the LS launch is told of the device's decoders, from the probes DataCenter4.init starts. */
public class CodecUtils {
    /** The codecs the device decodes, by name: H264, H265 when hevc is set, AV1 where a hardware decoder takes it. */
    public static JSONArray getSupportedCodecs(boolean hevc) {
        JSONArray codecs = new JSONArray().put(VideoCodecMimeType.H264.name());
        if (hevc) {
            codecs.put(VideoCodecMimeType.H265.name());
        }
        if (VideoBinding.getSupportedCodecProfiles().contains(VideoBinding.PROFILE_AV1)) {
            codecs.put(VideoCodecMimeType.AV1.name());
        }
        return codecs;
    }

    /** 1 when the HEVC probe found a hardware decoder, else 0; waits for the probe (at most its timeout). */
    public static int isHevcSupported() {
        DataCenter4 network = DataCenter3.getInstance().getNetwork();
        network.awaitHevcSupportCheck();
        return network.hevcSupported;
    }
}
