package com.draletro.play.api;

public interface OnAudioListener {
    void onStatus(int a0);
    public static class AudioStatus {
        public static final int PERMISSION_DENY = 0;
        public static final int PERMISSION_DENY_NOASK = 0;
        public static final int START_ERROR = 0;
        public static final int START_SUCCESS = 0;
        public static final int STOP_ERROR = 0;
        public static final int STOP_SUCCESS = 0;
    }
}
