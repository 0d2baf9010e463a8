package com.draletro.play.binding.monitor;

public class MonitorPanel {
    private int bitrateValue;
    private int decodeTimeValue;
    private int displayBitrateValue;
    private int outputFrameRateValue;
    private int receivedFrameRateValue;
    private int rttValue;
    public void setBitrate(int a0) { this.bitrateValue = a0; }
    public void setDecodeTime(int a0) { this.decodeTimeValue = a0; }
    public void setDisplayBitrate(int a0) { this.displayBitrateValue = a0; }
    public void setOutputFrameRate(int a0) { this.outputFrameRateValue = a0; }
    public void setReceivedFrameRate(int a0) { this.receivedFrameRateValue = a0; }
    public void setRtt(int a0) { this.rttValue = a0; }
}
