/*
 * Listens to stream lifecycle and statistics callbacks: connect and disconnect are forwarded to
 * the current LightStreamClient, and each stats snapshot is cached in StreamData. The cached
 * figures are then fanned out to the quality-report collector, the on-screen monitor panel, the
 * event bus and the loss-rate monitor.
 */
package com.draletro.adapter.xrtc.base.event;

import com.draletro.adapter.xrtc.base.StreamListener;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.StatsChangedEvent;
import com.draletro.play.binding.monitor.MonitorController;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.MonitorPanel;

import com.limelight.lightstream.LightStreamClient;

import io.welvilio.Stats;
import io.welvilio.VideoRecvStats;

public class StatsReporter implements StreamListener {


    /**
     * Volatile and copied to a local before use, so a concurrent setStream cannot swap in null
     * between the check and the call.
     */
    private volatile LightStreamClient stream;

    @Override
    public void onConnected() {
        LightStreamClient current = stream;
        if (null != current) {
            current.notifyConnected(0);
        }
    }

    public void setStream(LightStreamClient stream) {
        this.stream = stream;
    }

    @Override
    public void onStats(Stats stats) {
        if (stats == null) {
            return;
        }

        try {
            StreamData streamData = DataCenter3.getInstance().getStreamData();
            // Must run before the reads below, which take bitrate, RTT and frame rates from the
            // values updateStats has just cached.
            streamData.updateStats(stats);
            /*用户质量报告上报数据采集统计*/
            QualityReportCollection.getInstance().getCollector().collectStats(stats);
            /*获取当前码率，延时等数据, 这些数据上面updateStats已缓存*/
            int bitrateTotal = streamData.getTotalBitrate();
            int audioBitrate = streamData.getAudioBitrate();
            int rtt = streamData.getRoundTripMs(0);
            /* getVideoRecvStats().getAvgDecodeMs() , 解码耗时 取整数*/
            VideoRecvStats videoRecvStats = stats.getVideoRecvStats();
            int decodeTimeMs = 0;
            if (videoRecvStats != null) {
                // Negative averages become 0 and fractional ones are truncated by the cast, so 7.8
                // ms shows as 7 and -1 as 0.
                decodeTimeMs = (int) Math.max(0, videoRecvStats.getAvgDecodeMs());
            }
            /*更新帧率、解码耗时、延时、码率*/
            MonitorPanel monitorPanel = MonitorManager.getInstance().getMonitorPanel();
            if (monitorPanel != null) {
                monitorPanel.setDecodeTime(decodeTimeMs);
                monitorPanel.setRtt(rtt);
                monitorPanel.setReceivedFrameRate(streamData.getFrameRateReceived());
                monitorPanel.setOutputFrameRate(streamData.getFrameRateOutput());
                monitorPanel.setBitrate(bitrateTotal);
                // The total bitrate feeds both the bitrate and the display-bitrate fields.
                monitorPanel.setDisplayBitrate(bitrateTotal);
            }
            QualityReportCollection.getInstance().getCollector().setBitrate(bitrateTotal);
            QualityReportCollection.getInstance().getCollector().setRttAndLossRate(rtt, streamData.getLossRate10000());
            QualityReportCollection.getInstance().getCollector().setAudioBitrate(audioBitrate);

            int lossRate10000 = streamData.getLossRate10000();
            StatsChangedEvent statsChangedEvent = new StatsChangedEvent(
                    lossRate10000, -1, streamData.getFrameRateOutput());
            EventBus2.getInstance().post(statsChangedEvent);
            if (MonitorController.getInstance().isEnabled()) {
                MonitorController.getInstance().reportLossRate(lossRate10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {

        LightStreamClient current = stream;
        if (null != current) {
            current.notifyDisconnected(0L);
        }
        // Passes null to updateStats once the client has been told of the disconnect.
        DataCenter3.getInstance().getStreamData().updateStats(null);
    }
}
