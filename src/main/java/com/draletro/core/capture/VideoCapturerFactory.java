package com.draletro.core.capture;

public class VideoCapturerFactory {
    public static io.welvilio.VideoCapturer create(android.content.Context a0, boolean a1, java.lang.Object a2) { return null; }
}
