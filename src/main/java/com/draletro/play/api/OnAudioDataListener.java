package com.draletro.play.api;

public interface OnAudioDataListener {
    void onAudioDecodeInit(int a0, int a1);
    void onDecodedAudioData(java.nio.ByteBuffer a0, long a1);
}
