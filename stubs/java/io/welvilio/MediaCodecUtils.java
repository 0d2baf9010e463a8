package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class MediaCodecUtils {
    public static int[] DECODER_COLOR_FORMATS;
    public static java.lang.String[] SOFTWARE_IMPLEMENTATION_PREFIXES;
    public static final java.util.List<java.lang.String> SUPPORT_MIME_TYPE = null;
    public static java.lang.String codecInfoDump() { return null; }
    public static android.media.MediaCodecInfo findHWDecoderByAv1() { return null; }
    public static android.media.MediaCodecInfo findHWDecoderByMimeType(java.lang.String a0) { return null; }
    public static io.welvilio.Size getMaxLevelForCodec(android.media.MediaCodecInfo a0) { return null; }
    public static io.welvilio.Size getMaxResolutionSupport(java.lang.String a0, java.lang.String a1) { return null; }
    public static boolean isHardwareAccelerated(android.media.MediaCodecInfo a0) { return false; }
    public static boolean isSoftwareOnly(java.lang.String a0) { return false; }
}
