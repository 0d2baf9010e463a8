package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class CameraVideoCapturer {
    public static interface CameraEventsHandler {
        void onCameraClosed();
        void onCameraDisconnected();
        void onCameraError(java.lang.String a0);
        void onCameraFreezed(java.lang.String a0);
        void onCameraOpening(java.lang.String a0);
        void onFirstFrameAvailable();
    }
}
