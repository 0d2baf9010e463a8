package com.draletro.play.api;

public enum PlayFrameRate {
    F30;
    public static com.draletro.play.api.PlayFrameRate fpsToEnum(int a0) { return null; }
}
