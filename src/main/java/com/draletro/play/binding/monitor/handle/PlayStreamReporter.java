/*
 * Builds a JSON snapshot of playback stream quality on each monitor tick and hands it to app
 * listeners. start registers the instance with MonitorManager and reloads StreamMetricManager.
 * MonitorManager then calls onReport, which copies four capture and encode timings from the
 * current quality report entry into MonitorData as seconds strings and passes that data to
 * buildReportJson. buildReportJson picks one of four field sets from the PlayConfig modes, then
 * runs fps, loss and delay values through StreamMetricManager.adjust and writes the adjusted
 * values. stop unregisters only if start has run.
 */
package com.draletro.play.binding.monitor.handle;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.datareport.qualityReport.entity.ListEntry;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.binding.monitor.LatencyUtils;
import com.draletro.play.binding.monitor.MonitorData;
import com.draletro.play.binding.monitor.MonitorLifecycle;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.MonitorReporter;
import com.draletro.play.binding.monitor.handle.streammetric.StreamMetricManager;
import com.draletro.play.config.PlayConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStreamReporter implements MonitorReporter, MonitorLifecycle {
    private MonitorManager monitor = null;
    /**
     * Last positive converted decode delay, reused by the quality, direct and special branch when
     * a sample's average decode latency is zero or less; it starts at 0, so that branch reports 0
     * until a positive sample arrives.
     */
    private int lastDecodeDelay = 0;

    public PlayStreamReporter() {
    }

    /**
     * Converts milliseconds to seconds as a float rounded to three decimals, by formatting and
     * then parsing. String.format uses the default locale, which may write a comma, and then the
     * first parse throws: 1234 ms gives "1,234", which becomes "1.234" and then 1.234f. If the
     * retry also fails, 0 is returned.
     */
    public static float toSecondsFloat(long ms) {
        String strDelayStats = formatSeconds(ms);
        try {
            return Float.parseFloat(strDelayStats);
        } catch (NumberFormatException e) {
            if (strDelayStats.contains(",")) {
                strDelayStats = strDelayStats.replaceAll(",", ".");
            }
            try {
                return Float.parseFloat(strDelayStats);
            } catch (NumberFormatException e1) {
                return 0F;
            }
        }
    }

    public static String formatSeconds(long ms) {
        // The default locale decides the decimal separator, so 1500 ms gives "1.500" or "1,500"
        // depending on the device.
        return String.format("%.3f", ms / 1000.0f);
    }

    /**
     * Returns the JSON text even when a JSONException stops filling, and then only the keys put
     * before the failure are present. avgDelay and delayStats start at 0 and are set by the chosen
     * mode branch, then both go through StreamMetricManager.adjust.
     */
    private String buildReportJson(MonitorData data) {
        JSONObject json = new JSONObject();
        boolean isLiveMode;
        try {
            isLiveMode = PlayConfig.getInstance().isUserReportMode();
            int delayStats = 0;
            int avgDelay = 0; //平均延时
            // User report mode sends resolution, half of data.rtt, the converted decode delay, the
            // codec name and the session access key; delayStats stays 0.
            if (isLiveMode) {
                StreamData tmpRpt = DataCenter3.getInstance().getStreamData();
                json.put(ReportKeys.VIDEO_RESOLUTION_KEY,
                        tmpRpt.width + "x" + tmpRpt.height);

                // The cast applies to data.rtt before the division, so an rtt of 41 gives 20.
                avgDelay = (int) data.rtt / 2;
                json.put(ReportKeys.DECODE_DELAY_REPORT_KEY, (int) LatencyUtils.convertDelay((int) data.decodeLatencyAve));
                json.put(ReportKeys.STREAM_FORMAT_KEY, DataCenter3.getInstance().getSession().useH265 ? "h265" : "h264");
                json.put(ReportKeys.AREA_TYPE_KEY, DataCenter3.getInstance().getSession().accessKey);
            } else {
                // Quality report, direct or special mode; only this branch uses lastDecodeDelay
                // and writes to the current QualityReportCollection entry.
                if (PlayConfig.getInstance().isQualityReportEnabled() || PlayConfig.getInstance().isDirectMode() || PlayConfig.getInstance().isSpecialMode()) {
                    StreamData tmpRpt = DataCenter3.getInstance().getStreamData();

                    int decodeDelay = (int) data.decodeLatencyAve;
                    if (decodeDelay > 0) {
                        decodeDelay = (int) LatencyUtils.convertDelay(decodeDelay);
                        lastDecodeDelay = decodeDelay;
                    } else {
                        decodeDelay = lastDecodeDelay;
                    }
                    int lossRate10000 = tmpRpt.getLossRate();
                    // Half the rtt, rescaled when quality reporting has a cloud factor: rtt 60
                    // with factor 384 gives 30 * 384 / 256 = 45.
                    avgDelay = (int) ReportKeys.scaleByCloudFactor(data.rtt / 2);
                    int delayStats2 = 0;

                    json.put(ReportKeys.DECODE_DELAY_REPORT_KEY, decodeDelay);
                    // BITRATE_OFFSET is added only for a non-zero bitrate before dividing by 8, so
                    // a total of 4000 gives 4500 / 8, while 0 stays 0.
                    json.put(ReportKeys.DOWNLOAD_SPEED_KEY, (tmpRpt.getTotalBitrate() + ReportKeys.BITRATE_OFFSET * (tmpRpt.getTotalBitrate() == 0 ? 0 : 1)) / 8);
                    json.put(ReportKeys.REAL_FPS_KEY, tmpRpt.fps);
                    json.put(ReportKeys.VIDEO_RESOLUTION_KEY,
                            tmpRpt.width + "x" + tmpRpt.height);
                    //实际分辨率
                    json.put(ReportKeys.ACTUAL_STREAM_RESOLUTION_KEY, tmpRpt.frameActualWidth + "x" + tmpRpt.frameActualHeight);
                    json.put(ReportKeys.STREAM_SERVER_IP_KEY, DataCenter3.getInstance().getControl().getMeetingId());

                    if (PlayConfig.getInstance().isQualityReportEnabled()) {
                        QualityReportCollection.getInstance().getCurrent().setLossRate(lossRate10000);
                    }
                    // Render latency is total minus average decode latency, clamped at 0; the
                    // maximum also subtracts the average decode latency.
                    int totleLatency = (int) (data.totalLatencyAve - data.decodeLatencyAve);
                    json.put(ReportKeys.RENDER_LATENCY_AVE_KEY, Math.max(totleLatency, 0));
                    int totleLatencyMax = (int) (data.totalLatencyMax - data.decodeLatencyAve);
                    json.put(ReportKeys.RENDER_LATENCY_MAX_KEY, Math.max(totleLatencyMax, 0));

                    // Only a positive decode delay makes the response delay capture plus decode
                    // plus encode delay, capped at 499: 120 + 300 + 100 gives 499. Otherwise it
                    // stays 0.
                    if (decodeDelay > 0) {
                        delayStats2 = (int) (data.captureDelay + decodeDelay + LatencyUtils.getEncodeDelay());
                        delayStats2 = Math.min(delayStats2, 499);
                    }
                    // The same capped value that becomes delayStats is stored as the lagged count
                    // on the current quality entry.
                    QualityReportCollection.getInstance().getCurrent().setDecodeDelay(decodeDelay);
                    QualityReportCollection.getInstance().getCurrent().setLaggedCount(delayStats2);
                    delayStats = delayStats2;
                } else if (PlayConfig.getInstance().isLiveMode() || PlayConfig.getInstance().isLiveReplayMode()) {
                    StreamData tmpRpt = DataCenter3.getInstance().getStreamData();
                    json.put(ReportKeys.FPS_KEY, tmpRpt.getFrameRateReceived());
                    json.put(ReportKeys.AUDIO_LOST_RATE_KEY, tmpRpt.getLossRate10000());
                    json.put(ReportKeys.LAGGED_KEY, data.lagged);
                    json.put(ReportKeys.LAGGED_COUNT_KEY, data.laggedCount);

                    json.put(ReportKeys.CAPTURE_LATENCY_AVE_KEY, ReportKeys.CAPTURE_LATENCY_AVE_DEFAULT);
                    json.put(ReportKeys.CAPTURE_LATENCY_MAX_KEY, ReportKeys.CAPTURE_LATENCY_MAX_DEFAULT);
                    json.put(ReportKeys.ENCODE_LATENCY_AVE_KEY, ReportKeys.ENCODE_LATENCY_AVE_DEFAULT);
                    json.put(ReportKeys.ENCODE_LATENCY_MAX_KEY, ReportKeys.ENCODE_LATENCY_MAX_DEFAULT);
                    json.put(ReportKeys.BITRATE_KBPS_KEY, (int) (tmpRpt.getTotalBitrate() * ReportKeys.BITRATE_SCALE));
                    json.put(ReportKeys.DECODE_LATENCY_AVE_KEY, (int) data.decodeLatencyAve);
                    json.put(ReportKeys.DECODE_LATENCY_MAX_KEY, (int) data.decodeLatencyMax);
                    int totleLatency = (int) (data.totalLatencyAve - data.decodeLatencyAve);
                    json.put(ReportKeys.RENDER_LATENCY_AVE_KEY, Math.max(totleLatency, 0));
                    int totleLatencyMax = (int) (data.totalLatencyMax - data.decodeLatencyAve);
                    json.put(ReportKeys.RENDER_LATENCY_MAX_KEY, Math.max(totleLatencyMax, 0));
                } else {
                    StreamData tmpRpt = DataCenter3.getInstance().getStreamData();

                    int decodeDelay = (int) data.decodeLatencyAve;
                    if (decodeDelay > 0) {
                        decodeDelay = (int) LatencyUtils.convertDelay(decodeDelay);
                    }
                    avgDelay = (int) data.rtt / 2;

                    json.put(ReportKeys.DECODE_DELAY_REPORT_KEY, decodeDelay);
                    json.put(ReportKeys.DOWNLOAD_SPEED_KEY, (tmpRpt.getTotalBitrate() + ReportKeys.BITRATE_OFFSET * (tmpRpt.getTotalBitrate() == 0 ? 0 : 1)) / 8);
                    json.put(ReportKeys.REAL_FPS_KEY, tmpRpt.fps);
                    json.put(ReportKeys.VIDEO_RESOLUTION_KEY,
                            tmpRpt.width + "x" + tmpRpt.height);

                    if (decodeDelay > 0) {
                        delayStats = Math.min((int) (data.captureDelay + decodeDelay + LatencyUtils.getEncodeDelay()), ReportKeys.MAX_DELAY_CAP);
                    }
                }
            }

            // Shared by every branch: fresh stream counters plus the branch's avgDelay and
            // delayStats go into adjust, and the TuneResult replaces them in argument order. First
            // is receive fps, second decode fps, third loss rate, fourth permillage loss, fifth
            // network delay, sixth response delay and seventh rtt.
            StreamData tmpRpt = DataCenter3.getInstance().getStreamData();
            int recv_fps = tmpRpt.getFrameRateReceived(); //recv_fps

            int decode_fps = tmpRpt.getFrameRateDecoded(); //decode_fps

            int loss_rate = tmpRpt.getLossRate(); //chunck_lose_rate

            int loss_rate1000 = tmpRpt.getLossRate1000();
            int rtt = tmpRpt.getRoundTripMs(data.rtt);

            StreamMetricManager.TuneResult tr = StreamMetricManager.getInstance().adjust(recv_fps, decode_fps, loss_rate, loss_rate1000, avgDelay, delayStats, rtt);
            avgDelay = tr.fifthValue;
            json.put(ReportKeys.NETWORK_DELAY_KEY, avgDelay); //avgDelay
            delayStats = tr.sixthValue;
            json.put(ReportKeys.RESPONSE_DELAY_REPORT_KEY, delayStats);
            recv_fps = tr.firstValue;
            decode_fps = tr.secondValue;
            json.put(ReportKeys.RECV_FPS_KEY, recv_fps); //recv_fps
            json.put(ReportKeys.DECODE_FPS_KEY, decode_fps); //decode_fps
            rtt = tr.seventhValue;
            json.put(ReportKeys.RTT_KEY, rtt); //rtt
            loss_rate = tr.thirdValue;
            loss_rate1000 = tr.fourthValue;
            json.put(ReportKeys.LOSS_RATE_KEY, loss_rate); //chunck_lose_rate
            json.put(ReportKeys.LOSS_RATE_PERMILLAGE_KEY, loss_rate1000); //chunck_lose_rate1000


            json.put(ReportKeys.STREAM_BITRATE_KEY, tmpRpt.getReceivedBitrate());  //stream_bitrate
            json.put(ReportKeys.VIDEO_BITRATE_KEY, tmpRpt.getTotalBitrate());  //video_bitrate
            json.put(ReportKeys.AUDIO_BITRATE_KEY, tmpRpt.getAudioBitrate());  //audio_bitrate

            // onReport sets these four strings on data before calling this method.
            json.put(ReportKeys.LS_AUDIO_CAPTURE_KEY, data.lsAudioCapture); //lsAudioCapture
            json.put(ReportKeys.LS_VIDEO_CAPTURE_KEY, data.lsVideoCapture); //lsVideoCapture
            json.put(ReportKeys.LS_AUDIO_ENCODE_KEY, data.lsAudioEncode); //lsAudioEncode
            json.put(ReportKeys.LS_VIDEO_ENCODE_KEY, data.lsVideoEncode); //lsVideoEncode
        } catch (JSONException e) {

        }

        return json.toString();
    }

    @Override
    public void onReport(long now, MonitorData data) {
        // While the network reports offline, no listener callback is made for that tick.
        if (!DataCenter3.getInstance().getNetwork().isOffline()) {
            ListEntry entry = QualityReportCollection.getInstance().getCurrent().getEntry();
            {
                // Must run before buildReportJson, which copies these fields into the JSON; a 16
                // ms timing becomes "0.016".
                data.lsAudioCapture = PlayStreamReporter.formatSeconds(entry.getAudioCapture());
                data.lsVideoCapture = PlayStreamReporter.formatSeconds(entry.getVideoCapture());
                data.lsAudioEncode = PlayStreamReporter.formatSeconds(entry.getAudioEncode());
                data.lsVideoEncode = PlayStreamReporter.formatSeconds(entry.getVideoEncode());
            }
            APPListenerHelper.getInstance().dispatchOnPlayStreamParamsListener(buildReportJson(data));
        }
    }

    @Override
    public boolean isEnabled() {
        // Always on, whereas UserInfoReporter depends on user report mode.
        return true;
    }

    @Override
    public void start() {
        monitor = MonitorManager.getInstance();
        monitor.register(this);

        StreamMetricManager.getInstance().reload();
    }

    @Override
    public void stop() {
        // monitor is still null if start never ran, so calling stop first does nothing.
        if (monitor != null) {
            monitor.unregister(this);
        }
    }


}
