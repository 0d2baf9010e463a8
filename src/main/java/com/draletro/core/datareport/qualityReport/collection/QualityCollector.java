package com.draletro.core.datareport.qualityReport.collection;

public class QualityCollector {
    public static final java.lang.String LOG_TAG = null;
    public static final java.lang.String TAG = null;
    private int audioBitrateValue;
    private int bitrateValue;
    public void collectStats(io.welvilio.Stats a0) {}
    public void setAudioBitrate(int a0) { this.audioBitrateValue = a0; }
    public void setBitrate(int a0) { this.bitrateValue = a0; }
    public void setRttAndLossRate(int a0, int a1) {}
    public static class StutterStats {
        public java.lang.Object stutterTimeMs;
    }
}
