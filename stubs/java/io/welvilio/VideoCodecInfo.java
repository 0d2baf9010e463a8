package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoCodecInfo {
    public java.lang.String name;
    public VideoCodecInfo() {}
    public VideoCodecInfo(java.lang.String name) { this.name = name; }
    private java.lang.String nameValue;
    public java.lang.String getName() { return nameValue; }
}
