package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class LowlatencyHelper {
    public static void configureLowlatency(android.media.MediaFormat a0, java.lang.String a1) {}
    public static void setEnable(boolean a0) {}
}
