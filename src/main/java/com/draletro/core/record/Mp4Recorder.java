package com.draletro.core.record;

public class Mp4Recorder {
    private static volatile com.draletro.core.record.Mp4Recorder instance;
    public static com.draletro.core.record.Mp4Recorder getInstance() { if (instance == null) { synchronized (Mp4Recorder.class) { if (instance == null) instance = new Mp4Recorder(); } } return instance; }
    public void release() {}
    public void start() {}
    public void stop(com.draletro.play.api.OnLocalMp4RecordListener a0) {}
}
