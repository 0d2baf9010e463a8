package com.draletro.core.capture;

import android.content.Context;

import io.welvilio.CameraVideoCapturer;
import io.welvilio.VideoCapturer;

/** The engine's camera capturer for the front or back camera. */
public class VideoCapturerFactory {
    public static VideoCapturer create(Context context, boolean faceFront, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer(context, faceFront, eventsHandler);
    }
}
