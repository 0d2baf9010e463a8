package com.draletro.core.datareport.qualityReport.entity;

/** One second of the LS's stat: capture and encode times of audio and video. */
public class ListEntry {
    private long audioCaptureTime;
    private long videoCaptureTime;
    private long audioEncodeTime;
    private long videoEncodeTime;

    public ListEntry() {
    }

    public ListEntry(long audioCaptureTime, long videoCaptureTime, long audioEncodeTime, long videoEncodeTime) {
        this.audioCaptureTime = audioCaptureTime;
        this.videoCaptureTime = videoCaptureTime;
        this.audioEncodeTime = audioEncodeTime;
        this.videoEncodeTime = videoEncodeTime;
    }

    public long getAudioCaptureTime() {
        return audioCaptureTime;
    }

    public long getVideoCaptureTime() {
        return videoCaptureTime;
    }

    public long getAudioEncodeTime() {
        return audioEncodeTime;
    }

    public long getVideoEncodeTime() {
        return videoEncodeTime;
    }

    /** getAudioCapture and the others: the monitor's names for the same times. */
    public long getAudioCapture() {
        return audioCaptureTime;
    }

    public long getVideoCapture() {
        return videoCaptureTime;
    }

    public long getAudioEncode() {
        return audioEncodeTime;
    }

    public long getVideoEncode() {
        return videoEncodeTime;
    }
}
