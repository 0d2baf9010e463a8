package com.draletro.core.datareport.qualityReport.collection;

public class QualityCollector {
    public static final java.lang.String LOG_TAG = null;
    public static final java.lang.String TAG = null;
    public static class StutterStats {
        public java.lang.Object stutterTimeMs;
    }
}
