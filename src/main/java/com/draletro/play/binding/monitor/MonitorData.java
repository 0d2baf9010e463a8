/*
 * Latency.sample in MonitorManager fills rtt, the decode and total latencies, noFrame and
 * receiveTime; the capture, encode, buffer and lag fields keep their defaults there.
 */
package com.draletro.play.binding.monitor;

/** One sample of stream latencies and stalls (milliseconds unless named otherwise). */
public class MonitorData {
    public long rtt;
    public int captureDelay;
    public int decodeLatencyAve;
    public int decodeLatencyMax;
    public int totalLatencyAve;
    public int totalLatencyMax;
    public String lsAudioCapture;
    public String lsAudioEncode;
    public String lsVideoCapture;
    public String lsVideoEncode;
    public int bufferTime;
    public boolean lagged;
    public int laggedCount;
    public boolean noFrame;
    public long receiveTime;
}
