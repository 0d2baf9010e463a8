package io.welvilio;

// Stand-in for the RTC library's decoder settings (not in the tree): the stream size from the
// sequence header, and whether the engine renders natively.
public class VideoDecoderSettings {
    public int height;
    public boolean nativeRenderer;
    public int width;

    public VideoDecoderSettings(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
