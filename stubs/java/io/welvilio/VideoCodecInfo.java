package io.welvilio;

// Stand-in for the RTC library's negotiated codec (not in the tree): its name, a VideoCodecMimeType
// constant such as "H264".
public class VideoCodecInfo {
    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "VideoCodec{" + name + "}";
    }
}
