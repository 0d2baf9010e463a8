package com.draletro.play.binding.audio;

public class AudioBinding {
    private java.lang.Object callbackValue;
    private static volatile com.draletro.play.binding.audio.AudioBinding instance;
    public static com.draletro.play.binding.audio.AudioBinding getInstance() { if (instance == null) { synchronized (AudioBinding.class) { if (instance == null) instance = new AudioBinding(); } } return instance; }
    public void onBackStateChanged() {}
    public void removeCallback() {}
    public java.lang.Object setCallback(java.lang.Object a0) { this.callbackValue = a0; return null; }
    public static interface AudioStateCallback {
        void onAudioStateChanged(boolean a0);
    }
}
