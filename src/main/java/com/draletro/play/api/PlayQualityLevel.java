package com.draletro.play.api;

/** Stream resolutions by height (16:9). */
public enum PlayQualityLevel {
    P360(360), P480(480), P720(720), P1080(1080), P1440(1440), P4K(2160);

    public final int height;

    PlayQualityLevel(int height) {
        this.height = height;
    }

    /** The highest level not above height (P360 at least). */
    public static PlayQualityLevel fromHeight(int height) {
        PlayQualityLevel result = P360;
        for (PlayQualityLevel level : values()) {
            if (level.height <= height) {
                result = level;
            }
        }
        return result;
    }

    /** {width, height} at 16:9. */
    public int[] toResolution() {
        return new int[]{height * 16 / 9, height};
    }
}
