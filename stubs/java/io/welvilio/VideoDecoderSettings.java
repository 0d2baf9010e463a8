package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoDecoderSettings {
    public int height;
    public boolean nativeRenderer;
    public int width;
}
