package com.draletro.core.record;

public class StreamMp4Recorder {
    public static com.draletro.core.record.StreamMp4Recorder getInstance() { return null; }
    public void stop() {}
    public void writeFrame(io.welvilio.EncodedImage a0) {}
}
