package com.draletro.play.binding.monitor;

public class MonitorPanel {
    public void setBitrate(int a0) {}
    public void setDecodeTime(int a0) {}
    public void setDisplayBitrate(int a0) {}
    public void setOutputFrameRate(int a0) {}
    public void setReceivedFrameRate(int a0) {}
    public void setRtt(int a0) {}
}
