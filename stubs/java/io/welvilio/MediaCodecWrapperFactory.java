package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class MediaCodecWrapperFactory {
    public io.welvilio.MediaCodecWrapper createByCodecName(java.lang.String a0) { return null; }
}
