package io.welvilio;

// Stand-in for the RTC library's frame consumer interface (not in the tree).
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
