/*
 * No field here is ever set, so in this stub every getter returns 0 and toSendString returns null.
 */
package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DataChannelStats {
    private int sendAvgAppProcessMsValue;
    private int sendAvgDelayMsValue;
    private int sendAvgNetworkScheduleMsValue;
    private int sendAvgQueueDelayMsValue;
    private int sendMaxAppProcessMsValue;
    private int sendMaxDelayMsValue;
    private int sendMaxNetworkScheduleMsValue;
    private int sendMaxQueueDelayMsValue;
    public int getSendAvgAppProcessMs() { return sendAvgAppProcessMsValue; }
    public int getSendAvgDelayMs() { return sendAvgDelayMsValue; }
    public int getSendAvgNetworkScheduleMs() { return sendAvgNetworkScheduleMsValue; }
    public int getSendAvgQueueDelayMs() { return sendAvgQueueDelayMsValue; }
    public int getSendMaxAppProcessMs() { return sendMaxAppProcessMsValue; }
    public int getSendMaxDelayMs() { return sendMaxDelayMsValue; }
    public int getSendMaxNetworkScheduleMs() { return sendMaxNetworkScheduleMsValue; }
    public int getSendMaxQueueDelayMs() { return sendMaxQueueDelayMsValue; }
    public java.lang.String toSendString() { return null; }
}
