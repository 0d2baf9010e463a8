package com.draletro.core.record;

public class Mp4Recorder {
    public static com.draletro.core.record.Mp4Recorder getInstance() { return null; }
    public void release() {}
    public void start() {}
    public void stop(com.draletro.play.api.OnLocalMp4RecordListener a0) {}
}
