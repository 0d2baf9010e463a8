package com.draletro.play.api;

public class VideoCodecDecodeStatus {
    public static final int OK = 0;
    public java.lang.Object getNumber() { return null; }
}
