package com.draletro.adapter.xrtc.full;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;

import io.welvilio.VideoDecodeDispatchHelper;

/**
 * The RTC engine's switches. The cloud config this SDK reads (CloudJsonEntity) carries no RTC switch and no
 * device pattern, so low latency, RS-FEC, decoder re-init, soft decode, downgrade, feedback delay, receive
 * buffers and the audio/video upstream keep the engine's defaults (off); the decode dispatch follows the
 * device's decoder.
 */
public class RtcFlags {
    public static CloudJsonEntity.BodyBean getBody() {
        return CloudConfigCenter.getInstance().getBody2();
    }

    /** The cloud config's device pattern for the upstream switches (none). */
    public static String getDeviceInfoReg() {
        return "";
    }

    public static boolean isSupportedDevice() {
        return !getDeviceInfoReg().isEmpty();
    }

    public static boolean isLowLatencyAllowed(CloudJsonEntity.BodyBean body) {
        return false;
    }

    public static boolean isRsFecDisabled(CloudJsonEntity.BodyBean body) {
        return false;
    }

    public static boolean isDecodeHwNoReinit() {
        return false;
    }

    public static boolean isForceSoftDecode() {
        return false;
    }

    public static boolean isDisableDowngrade() {
        return false;
    }

    public static boolean isFeedbackAckDelay() {
        return false;
    }

    /** 0: the system's receive buffers. */
    public static int getReceiveBufferBytes() {
        return 0;
    }

    public static boolean isReceiveBuffersSystemDefault() {
        return true;
    }

    public static boolean needVideoDecodeDispatchAsync(boolean hevc, boolean av1) {
        return VideoDecodeDispatchHelper.shouldDispatchVideoDecodeAsync(hevc, av1);
    }
}
