package com.draletro.play.api;

/** Stream frame rates. */
public enum PlayFrameRate {
    F30(30), F60(60), F120(120);

    public final int fps;

    PlayFrameRate(int fps) {
        this.fps = fps;
    }

    /** The highest rate not above fps (F30 at least). */
    public static PlayFrameRate fpsToEnum(int fps) {
        PlayFrameRate result = F30;
        for (PlayFrameRate r : values()) {
            if (r.fps <= fps) {
                result = r;
            }
        }
        return result;
    }
}
