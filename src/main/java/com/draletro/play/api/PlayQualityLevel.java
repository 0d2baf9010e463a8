package com.draletro.play.api;

public enum PlayQualityLevel {
    P1080, P1440, P4K, P720;
    public static com.draletro.play.api.PlayQualityLevel fromHeight(int a0) { return null; }
    public int[] toResolution() { return null; }
}
