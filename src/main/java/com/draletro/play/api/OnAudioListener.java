package com.draletro.play.api;

public interface OnAudioListener {
    void onStatus(int a0);
    public static class AudioStatus {
        public static final int PERMISSION_DENY = 1;
        public static final int PERMISSION_DENY_NOASK = 2;
        public static final int START_ERROR = 3;
        public static final int START_SUCCESS = 4;
        public static final int STOP_ERROR = 5;
        public static final int STOP_SUCCESS = 6;
    }
}
