package com.draletro.play.binding.video;

public class VideoBinding extends com.draletro.core.controlstreamer.StreamerPacket {
    public static long currentTimestamp() { return (long) 0; }
    public static java.lang.Object formatCodecProfiles(java.lang.Object a0) { return null; }
    public static long getCurrentTime() { return (long) 0; }
    private static volatile com.draletro.play.binding.video.VideoBinding instance;
    public static com.draletro.play.binding.video.VideoBinding getInstance() { if (instance == null) { synchronized (VideoBinding.class) { if (instance == null) instance = new VideoBinding(); } } return instance; }
    public static int getProfile() { return (int) 0; }
    public static java.lang.Object getSupportedCodecProfiles() { return null; }
    public static int getUpperRange() { return (int) 0; }
    public static void init(android.content.Context a0, java.lang.String a1) {}
    public static boolean isCodecProfileSupported(java.lang.Object a0) { return false; }
}
