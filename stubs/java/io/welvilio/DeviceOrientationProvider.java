package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DeviceOrientationProvider {
    public static java.lang.Object getDisplayOrientation(android.content.Context a0) { return null; }
    public static java.lang.Object getPhysicalOrientation() { return null; }
    public static void start(android.content.Context a0) {}
    public static void stop() {}
}
