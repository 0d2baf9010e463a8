package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface CapturerObserver {
    void onCapturerStarted(boolean a0);
    void onCapturerStopped();
    void onFrameCaptured(io.welvilio.VideoFrame a0);
}
