/*
 * Holds the JSON key names and numeric constants used by the stream reporters, plus
 * scaleByCloudFactor, which rescales a value by a factor from cloud config. Reporters read these
 * public static fields directly. DECODE_DELAY_KEY and DECODE_DELAY_REPORT_KEY hold the same
 * string, as do RESPONSE_DELAY_KEY and RESPONSE_DELAY_REPORT_KEY.
 */
package com.draletro.play.binding.monitor.handle;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.play.config.PlayConfig;

public class ReportKeys {
    public static String BITRATE_KBPS_KEY = "bitrateKbps";
    public static String DECODE_LATENCY_AVE_KEY = "decodeLatencyAve";
    public static String DECODE_LATENCY_MAX_KEY = "decodeLatencyMax";
    public static String RENDER_LATENCY_AVE_KEY = "renderLatencyAve";
    public static String RENDER_LATENCY_MAX_KEY = "renderLatencyMax";


    public static String LS_AUDIO_CAPTURE_KEY = "lsAudioCapture";
    public static String LS_VIDEO_CAPTURE_KEY = "lsVideoCapture";
    public static String LS_AUDIO_ENCODE_KEY = "lsAudioEncode";
    public static String LS_VIDEO_ENCODE_KEY = "lsVideoEncode";
    public static String DECODE_DELAY_KEY = "decode_delay";
    public static String RESPONSE_DELAY_KEY = "response_delay";

    /**
     * Added to a non-zero total bitrate before it is divided by 8 for the download speed field.
     */
    public static int BITRATE_OFFSET = 500;
    /**
     * Upper bound for the response delay in the last mode branch of
     * PlayStreamReporter.buildReportJson.
     */
    public static int MAX_DELAY_CAP = 499;
    public static int CAPTURE_LATENCY_AVE_DEFAULT = 1;
    public static int CAPTURE_LATENCY_MAX_DEFAULT = 1;
    public static int ENCODE_LATENCY_AVE_DEFAULT = 4;
    public static int ENCODE_LATENCY_MAX_DEFAULT = 4;
    /**
     * Multiplier on total bitrate for the live-mode bitrateKbps field: 2000 gives 1900.
     */
    public static float BITRATE_SCALE = 0.95f;

    public static int FACTOR_MIN = 0;
    /**
     * Factors are in units of 1/256, so 256 leaves a value unchanged; accepted factors are above
     * FACTOR_MIN and up to FACTOR_BASE * 4, that is 1 to 1024.
     */
    public static int FACTOR_BASE = 256;

    public static String LOSS_RATE_KEY = "loss_rate";
    public static String LOSS_RATE_PERMILLAGE_KEY = "loss_rate_permillage";
    public static String RECV_FPS_KEY = "recv_fps";
    public static String DECODE_FPS_KEY = "decode_fps";
    public static String STREAM_BITRATE_KEY = "stream_bitrate";
    public static String VIDEO_BITRATE_KEY = "video_bitrate";
    public static String VIDEO_RESOLUTION_KEY = "video_resolution";
    public static String NETWORK_DELAY_KEY = "network_delay";
    public static String DECODE_DELAY_REPORT_KEY = "decode_delay";
    public static String STREAM_FORMAT_KEY = "stream_format";
    public static String AREA_TYPE_KEY = "area_type";
    public static String DOWNLOAD_SPEED_KEY = "downloadSpeed";
    public static String REAL_FPS_KEY = "real_fps";
    public static String ACTUAL_STREAM_RESOLUTION_KEY = "actual_steam_resolution";
    public static String STREAM_SERVER_IP_KEY = "stream_server_ip";
    public static String RESPONSE_DELAY_REPORT_KEY = "response_delay";
    public static String FPS_KEY = "fps";
    public static String RTT_KEY = "rtt";
    public static String AUDIO_BITRATE_KEY = "audio_bitrate";
    public static String AUDIO_LOST_RATE_KEY = "audio_lost_rate";
    public static String LAGGED_KEY = "lagged";
    public static String LAGGED_COUNT_KEY = "lagged_count";
    public static String CAPTURE_LATENCY_AVE_KEY = "captureLatencyAve";
    public static String CAPTURE_LATENCY_MAX_KEY = "captureLatencyMax";
    public static String ENCODE_LATENCY_AVE_KEY = "encodeLatencyAve";
    public static String ENCODE_LATENCY_MAX_KEY = "encodeLatencyMax";

    public ReportKeys() {
    }

    /**
     * The factor is applied only when quality reporting is enabled and cloud config has a body2.
     * Otherwise, or when the factor is outside 1 to 1024, the value is only narrowed to int.
     */
    public static int scaleByCloudFactor(long value) {
        if (PlayConfig.getInstance().isQualityReportEnabled() && CloudConfigCenter.getInstance().getBody2() != null) {
            int factor = CloudConfigCenter.getInstance().getBody2().getFactor();
            // The product is taken in long before dividing, to avoid int overflow, and the
            // division truncates: factor 512 with value 45 gives 90, and factor 100 with value 5
            // gives 500 / 256 = 1.
            return factor > FACTOR_MIN && factor <= FACTOR_BASE * 4 ? (int)((long)factor * value / (long)FACTOR_BASE) : (int)value;
        } else {
            return (int)value;
        }
    }
}
