package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DataChannelStats {
    public java.lang.Object getSendAvgAppProcessMs() { return null; }
    public java.lang.Object getSendAvgDelayMs() { return null; }
    public java.lang.Object getSendAvgNetworkScheduleMs() { return null; }
    public java.lang.Object getSendAvgQueueDelayMs() { return null; }
    public java.lang.Object getSendMaxAppProcessMs() { return null; }
    public java.lang.Object getSendMaxDelayMs() { return null; }
    public java.lang.Object getSendMaxNetworkScheduleMs() { return null; }
    public java.lang.Object getSendMaxQueueDelayMs() { return null; }
    public java.lang.String toSendString() { return null; }
}
