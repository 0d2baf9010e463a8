package com.draletro.play.binding.monitor;

public class MonitorData {
    public java.lang.Object bufferTime;
    public int captureDelay;
    public int decodeLatencyAve;
    public java.lang.Object decodeLatencyMax;
    public java.lang.Object lagged;
    public java.lang.Object laggedCount;
    public long lsAudioCapture;
    public long lsAudioEncode;
    public long lsVideoCapture;
    public long lsVideoEncode;
    public java.lang.Object noFrame;
    public java.lang.Object receiveTime;
    public long rtt;
    public int totalLatencyAve;
    public int totalLatencyMax;
}
