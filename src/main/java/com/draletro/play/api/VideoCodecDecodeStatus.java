package com.draletro.play.api;

/** The app decoder's answer for one frame; numbers as the engine's VideoCodecStatus. */
public enum VideoCodecDecodeStatus {
    OK(0), ERROR(-1), FALLBACK_SOFTWARE(-13);

    private final int number;

    VideoCodecDecodeStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
