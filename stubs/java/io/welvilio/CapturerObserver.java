package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
    void onFrameCaptured(VideoFrame frame);
}
