package com.draletro.core.datareport.qualityReport.entity;

public class ListEntry {
    private long audioCaptureValue;
    private long audioCaptureTimeValue;
    private long audioEncodeValue;
    private long audioEncodeTimeValue;
    private long videoCaptureValue;
    private long videoCaptureTimeValue;
    private long videoEncodeValue;
    private long videoEncodeTimeValue;
    public long getAudioCapture() { return audioCaptureValue; }
    public long getAudioCaptureTime() { return audioCaptureTimeValue; }
    public long getAudioEncode() { return audioEncodeValue; }
    public long getAudioEncodeTime() { return audioEncodeTimeValue; }
    public long getVideoCapture() { return videoCaptureValue; }
    public long getVideoCaptureTime() { return videoCaptureTimeValue; }
    public long getVideoEncode() { return videoEncodeValue; }
    public long getVideoEncodeTime() { return videoEncodeTimeValue; }
}
