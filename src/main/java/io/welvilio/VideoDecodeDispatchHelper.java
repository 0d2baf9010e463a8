/*
 * Decides whether video decode should be dispatched asynchronously or submitted directly, based on
 * which decoder the device would pick for the stream's codec. It maps the codec flags to a MIME
 * type, picks a decoder name (hardware first, then any decoder), and checks that name against
 * prefix lists in a fixed order: the caller's async prefixes, then the caller's direct-submit
 * prefixes, then a built-in list with an Exynos 4 exclusion. Every branch logs its choice through
 * VRtcContext.logWrite, and every path where no decoder or no rule matches ends in async.
 */
package io.welvilio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * 统一维护 {@code needVideoDecodeDispatchAsync} 的计算逻辑。
 */
public final class VideoDecodeDispatchHelper {

    private static final String TAG = "VideoDecodeDispatchHelper";

    /** 内置默认允许直接提交的解码器名前缀 */
    private static final String[] DEFAULT_DIRECT_SUBMIT_PREFIXES = new String[]{
            "omx.qcom",
            "omx.sec",
            "omx.exynos",
            "omx.intel",
            "omx.brcm",
            "omx.TI",
            "omx.arc",
            "omx.nvidia",
            "c2."
    };

    private VideoDecodeDispatchHelper() {
    }

    /**
     * 与云侧对齐的解码提交模式决策。
     *
     * <p>找不到匹配解码器时返回 true（走异步）。</p>
     *
     * @param directSubmitPrefixes 云侧允许直接提交的硬件解码器前缀（为空则按内置默认）。
     * @param asyncPrefixes        云侧必须走异步提交的前缀（优先级高于 directSubmitPrefixes）。
     */
    public static boolean shouldDispatchVideoDecodeAsync(boolean isHevc, boolean isAv1,
                                                         List<String> directSubmitPrefixes,
                                                         List<String> asyncPrefixes) {
        String mime = resolveMimeType(isHevc, isAv1);
        String decoderName = findPreferredDecoderName(mime);
        if (decoderName == null) {
            // 未找到任何解码器时默认走异步。
            VRtcContext.logWrite(TAG, VRtcContext.WATER,
                    "No decoder for " + mime + ", default needVideoDecodeDispatchAsync=true");
            return true;
        }

        // The async list is checked first, so it wins over a direct-submit match; for decoder
        // c2.qti.avc.decoder with async ["c2.qti"] and direct ["c2."], the result is async.
        if (matchesAnyPrefix(decoderName, asyncPrefixes)) {
            logDecision(mime, decoderName, "cloudAsyncPrefix", true);
            return true;
        }

        if (matchesAnyPrefix(decoderName, directSubmitPrefixes)) {
            logDecision(mime, decoderName, "cloudDirectSubmitPrefix", false);
            return false;
        }
        // A non-empty caller direct list that did not match replaces the built-in list entirely,
        // so a decoder the built-in list would allow still goes async here.
        if (directSubmitPrefixes != null && !directSubmitPrefixes.isEmpty()) {
            logDecision(mime, decoderName, "cloudDirectSubmitPrefix", true);
            return true;
        }

        // Reached only when the caller gave no direct list; with null lists, a c2.* decoder is
        // direct unless the device is detected as Exynos 4.
        boolean async = !decoderCanDirectSubmit(decoderName);
        logDecision(mime, decoderName, "builtinDefault", async);
        return async;
    }

    /**
     * 使用内置默认清单；找不到解码器时返回 true（走异步）。
     */
    public static boolean shouldDispatchVideoDecodeAsync(boolean isHevc, boolean isAv1) {
        return shouldDispatchVideoDecodeAsync(isHevc, isAv1, null, null);
    }

    /**
     * 内置默认 direct-submit 清单 {@link #DEFAULT_DIRECT_SUBMIT_PREFIXES} 是否匹配该解码器。
     * 同时剔除 Exynos 4 特例。
     */
    public static boolean decoderCanDirectSubmit(String decoderName) {
        if (decoderName == null || decoderName.isEmpty()) {
            return false;
        }
        // The && short-circuits, so the file-system probe in isExynos4Device runs only when a
        // built-in prefix matches; it is not cached and runs again on every such call.
        return isDecoderInList(DEFAULT_DIRECT_SUBMIT_PREFIXES, decoderName) && !isExynos4Device();
    }

    private static void logDecision(String mime, String decoderName, String source, boolean async) {
        VRtcContext.logWrite(TAG, VRtcContext.SERVER,
                "mime=" + mime + ", decoder=" + decoderName
                        + ", source=" + source
                        + ", needVideoDecodeDispatchAsync=" + async
        );
    }

    private static boolean matchesAnyPrefix(String decoderName, List<String> prefixes) {
        if (decoderName == null || prefixes == null || prefixes.isEmpty()) {
            return false;
        }
        for (String prefix : prefixes) {
            // Null and empty entries are skipped, since an empty prefix would otherwise match
            // every decoder name.
            if (prefix == null || prefix.isEmpty()) {
                continue;
            }
            // Case-insensitive prefix test, so the list entry omx.TI also matches names such as
            // OMX.ti...; the length check keeps substring from throwing on names shorter than the
            // prefix.
            if (decoderName.length() >= prefix.length()
                    && decoderName.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String findPreferredDecoderName(String mime) {
        // A hardware decoder is preferred; a software one is used only when no hardware decoder
        // supports the MIME type.
        MediaCodecInfo hardware = findHardwareDecoderForMimeType(mime);
        if (hardware != null) {
            return hardware.getName();
        }
        MediaCodecInfo any = findAnyDecoderForMimeType(mime);
        return any != null ? any.getName() : null;
    }

    private static MediaCodecInfo findHardwareDecoderForMimeType(String mimeType) {
        // For MIME types in MediaCodecUtils.SUPPORT_MIME_TYPE the lookup is delegated to
        // MediaCodecUtils; other types fall back to the scan below.
        if (MediaCodecUtils.SUPPORT_MIME_TYPE.contains(mimeType)) {
            return MediaCodecUtils.findHWDecoderByMimeType(mimeType);
        }
        return findDecoderForMimeType(mimeType, true);
    }

    private static MediaCodecInfo findAnyDecoderForMimeType(String mimeType) {
        return findDecoderForMimeType(mimeType, false);
    }

    private static MediaCodecInfo findDecoderForMimeType(String mimeType, boolean hardwareOnly) {
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info;
            try {
                // An index that getCodecInfoAt rejects is skipped rather than ending the scan.
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                continue;
            }

            // Returns the first decoder in MediaCodecList order that is not an encoder, lists the
            // MIME type and, when hardwareOnly is set, passes
            // MediaCodecUtils.isHardwareAccelerated.
            if (info != null
                    && !info.isEncoder()
                    && codecSupportsMimeType(info, mimeType)
                    && (!hardwareOnly || MediaCodecUtils.isHardwareAccelerated(info))) {
                return info;
            }
        }
        return null;
    }

    private static boolean codecSupportsMimeType(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            if (mimeType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-insensitive prefix test as matchesAnyPrefix, without its null and empty checks,
     * since the built-in array has neither.
     */
    private static boolean isDecoderInList(String[] prefixes, String decoderName) {
        for (String prefix : prefixes) {
            if (decoderName.length() >= prefix.length()
                    && decoderName.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                return true;
            }
        }
        return false;
    }

    static boolean isExynos4Device() {
        try {
            final String line = readCpuInfo();
            // The match is checked against the whole of /proc/cpuinfo, case-insensitively, not
            // line by line.
            if (containsIgnoreCase(line, "SMDK4")
                    || containsIgnoreCase(line, "Exynos 4")) {
                return true;
            }
        } catch (Exception ignored) {
        }

        try {
            // Fallback check: any entry under /sys/devices/system whose name contains exynos4
            // marks the device; a failed read in either step is ignored and counts as not Exynos
            // 4.
            final File[] files = new File("/sys/devices/system").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (containsIgnoreCase(file.getName(), "exynos4")) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static String readCpuInfo() throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            // Closing in finally releases the file even when readLine throws partway through.
            reader.close();
        }
        return sb.toString();
    }

    private static boolean containsIgnoreCase(String s, String sub) {
        if (s == null || sub == null) {
            return false;
        }
        // Lower-casing with Locale.ENGLISH keeps the test from changing with the default locale,
        // where case mapping of letters such as i can differ.
        return s.toLowerCase(Locale.ENGLISH).contains(sub.toLowerCase(Locale.ENGLISH));
    }

    private static String resolveMimeType(boolean isHevc, boolean isAv1) {
        // AV1 is checked first, so when both flags are true the stream is treated as AV1; with
        // neither set it is AVC.
        if (isAv1) {
            return MediaFormat.MIMETYPE_VIDEO_AV1;
        }
        if (isHevc) {
            return MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        return MediaFormat.MIMETYPE_VIDEO_AVC;
    }
}
