package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class YuvHelper {
    public static void copyPlane(java.nio.ByteBuffer a0, int a1, java.nio.ByteBuffer a2, int a3, int a4, int a5) {}
}
