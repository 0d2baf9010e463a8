package com.draletro.core.datareport.qualityReport.entity;

public class ListEntry {
    public long getAudioCapture() { return (long) 0; }
    public long getAudioCaptureTime() { return (long) 0; }
    public long getAudioEncode() { return (long) 0; }
    public long getAudioEncodeTime() { return (long) 0; }
    public long getVideoCapture() { return (long) 0; }
    public long getVideoCaptureTime() { return (long) 0; }
    public long getVideoEncode() { return (long) 0; }
    public long getVideoEncodeTime() { return (long) 0; }
}
