package com.draletro.play.api;

public class VideoCodecDecodeStatus {
    public static final int OK = 0;
    private java.lang.Object numberValue;
    public java.lang.Object getNumber() { return numberValue; }
}
