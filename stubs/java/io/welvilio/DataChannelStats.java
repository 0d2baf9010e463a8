package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DataChannelStats {
    private java.lang.Object sendAvgAppProcessMsValue;
    private java.lang.Object sendAvgDelayMsValue;
    private java.lang.Object sendAvgNetworkScheduleMsValue;
    private java.lang.Object sendAvgQueueDelayMsValue;
    private java.lang.Object sendMaxAppProcessMsValue;
    private java.lang.Object sendMaxDelayMsValue;
    private java.lang.Object sendMaxNetworkScheduleMsValue;
    private java.lang.Object sendMaxQueueDelayMsValue;
    public java.lang.Object getSendAvgAppProcessMs() { return sendAvgAppProcessMsValue; }
    public java.lang.Object getSendAvgDelayMs() { return sendAvgDelayMsValue; }
    public java.lang.Object getSendAvgNetworkScheduleMs() { return sendAvgNetworkScheduleMsValue; }
    public java.lang.Object getSendAvgQueueDelayMs() { return sendAvgQueueDelayMsValue; }
    public java.lang.Object getSendMaxAppProcessMs() { return sendMaxAppProcessMsValue; }
    public java.lang.Object getSendMaxDelayMs() { return sendMaxDelayMsValue; }
    public java.lang.Object getSendMaxNetworkScheduleMs() { return sendMaxNetworkScheduleMsValue; }
    public java.lang.Object getSendMaxQueueDelayMs() { return sendMaxQueueDelayMsValue; }
    public java.lang.String toSendString() { return null; }
}
