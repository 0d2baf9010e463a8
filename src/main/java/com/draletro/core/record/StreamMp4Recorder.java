package com.draletro.core.record;

public class StreamMp4Recorder {
    private static volatile com.draletro.core.record.StreamMp4Recorder instance;
    public static com.draletro.core.record.StreamMp4Recorder getInstance() { if (instance == null) { synchronized (StreamMp4Recorder.class) { if (instance == null) instance = new StreamMp4Recorder(); } } return instance; }
    public void onDecoderInit(java.lang.String a0, int a1, int a2) {}
    public void stop() {}
    public void writeFrame(io.welvilio.EncodedImage a0) {}
}
