package com.draletro.play.binding.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draletro.core.controlstreamer.StreamerPacket;
import com.draletro.core.datacenter.DataCenter3;

import io.welvilio.MediaCodecUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's video side of the stream. Codec profiles are the launch's codec ids (0 H.264, 1
 * H.265, 5 AV1): the ones the hardware decoders take go to the LS at launch and are checked against
 * its answer, and after a codec switch the profile to ask for follows the HEVC setting. It also
 * keeps the widest stream the decoders take and the clock of the RTT probes, and it is the packet
 * the debug ping switch sends.
 */
public class VideoBinding extends StreamerPacket {
    public static final int PROFILE_H264 = 0;
    public static final int PROFILE_H265 = 1;
    public static final int PROFILE_AV1 = 5;
    private static final String[] MIME_TYPES = {"video/avc", "video/hevc", "video/av01"};
    private static final int[] PROFILES = {PROFILE_H264, PROFILE_H265, PROFILE_AV1};

    private static volatile VideoBinding instance;
    private static volatile List<Integer> supportedProfiles = Collections.emptyList();
    private static volatile int upperRange = 1920;

    public static VideoBinding getInstance() {
        if (instance == null) {
            synchronized (VideoBinding.class) {
                if (instance == null) {
                    instance = new VideoBinding();
                }
            }
        }
        return instance;
    }

    /** Probes the hardware decoders (only preferredDecoder when one is named). */
    public static void init(Context context, String preferredDecoder) {
        List<Integer> profiles = new ArrayList<>();
        int widest = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !MediaCodecUtils.isHardwareAccelerated(info)
                    || (!TextUtils.isEmpty(preferredDecoder) && !info.getName().equals(preferredDecoder))) {
                continue;
            }
            for (int i = 0; i < MIME_TYPES.length; i++) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MIME_TYPES[i]) && !profiles.contains(PROFILES[i])) {
                        profiles.add(PROFILES[i]);
                    }
                }
            }
            widest = Math.max(widest, MediaCodecUtils.getMaxLevelForCodec(info).width);
        }
        Collections.sort(profiles);
        supportedProfiles = profiles;
        if (widest > 0) {
            upperRange = widest;
        }
    }

    public static List<Integer> getSupportedCodecProfiles() {
        return supportedProfiles;
    }

    /** The profiles as the LS takes them, e.g. "0,1". */
    public static String formatCodecProfiles(List<Integer> profiles) {
        return TextUtils.join(",", profiles);
    }

    /** True when the LS's chosen profile is one the decoders take; an absent one (or no probe yet) passes. */
    public static boolean isCodecProfileSupported(Object profile) {
        if (profile == null || supportedProfiles.isEmpty()) {
            return true;
        }
        try {
            return supportedProfiles.contains(Integer.parseInt(profile.toString().trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The profile to ask the server for after a codec switch. */
    public static int getProfile() {
        return Boolean.TRUE.equals(DataCenter3.getInstance().getSettings().hevcEnabled) ? PROFILE_H265 : PROFILE_H264;
    }

    /** The widest stream (pixels) the hardware decoders take; 1920 before the probe. */
    public static int getUpperRange() {
        return upperRange;
    }

    /** The RTT probes' clock (ms since boot, as DeviceUtils.getMonotonicTimeMillis, which RttSender sends). */
    public static long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    public static long currentTimestamp() {
        return getCurrentTime();
    }
}
