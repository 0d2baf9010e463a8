package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface Callback {
    void onDecodedFrame(io.welvilio.VideoFrame a0, java.lang.Integer a1, java.lang.Object a2, boolean a3);
}
