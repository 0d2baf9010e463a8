package com.draletro.adapter.xrtc.full;

public class RtcFlags {
    public static com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean getBody() { return null; }
    public static java.lang.Object getDeviceInfoReg() { return null; }
    public static int getReceiveBufferBytes() { return (int) 0; }
    public static boolean isDecodeHwNoReinit() { return false; }
    public static boolean isDisableDowngrade() { return false; }
    public static boolean isFeedbackAckDelay() { return false; }
    public static boolean isForceSoftDecode() { return false; }
    public static boolean isLowLatencyAllowed(com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean a0) { return false; }
    public static boolean isReceiveBuffersSystemDefault() { return false; }
    public static boolean isRsFecDisabled(com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean a0) { return false; }
    public static boolean isSupportedDevice() { return false; }
    public static boolean needVideoDecodeDispatchAsync(boolean a0, boolean a1) { return false; }
}
