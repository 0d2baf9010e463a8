package com.draletro.play.binding.audio;

public class AudioBinding {
    public static com.draletro.play.binding.audio.AudioBinding getInstance() { return null; }
    public void onBackStateChanged() {}
    public void removeCallback() {}
    public java.lang.Object setCallback(java.lang.Object a0) { return null; }
    public static interface AudioStateCallback {
        void onAudioStateChanged(boolean a0);
    }
}
