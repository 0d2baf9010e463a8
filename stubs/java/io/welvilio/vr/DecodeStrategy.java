package io.welvilio.vr;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DecodeStrategy {
    public android.os.Bundle extra;
    public int reason;
    public long timestamp;
    public DecodeStrategy() {}
    public DecodeStrategy(int a0, android.os.Bundle a1) {}
    public DecodeStrategy(int a0, java.lang.Object a1) {}
}
