package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SeiHelper {
    public static void handleSeiData(java.nio.ByteBuffer a0, java.lang.Object a1, int a2, boolean a3) {}
}
