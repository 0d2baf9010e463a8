package com.draletro.play.api;

import java.nio.ByteBuffer;

/** The stream's decoded audio: its format once, then each block of PCM data. */
public interface OnAudioDataListener {
    void onAudioDecodeInit(int sampleRate, int channels);
    void onDecodedAudioData(ByteBuffer byteBuffer, long presentationTimeUs);
}
