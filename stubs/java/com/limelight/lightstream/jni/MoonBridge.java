package com.limelight.lightstream.jni;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface MoonBridge {
    static void cleanupBridge() {}
    static int getReceiveBytes(int a0) { return (int) 0; }
    static void interruptConnection() {}
    static void sendCommonData(byte[] a0, int a1) {}
    static void sendGameData(byte[] a0) {}
    static void sendKeyboardInput(short a0, byte a1, byte a2) {}
    static void sendMouseButton(byte a0, byte a1) {}
    static void sendMouseMove(short a0, short a1, byte a2) {}
    static void sendMousePosition(byte a0, byte a1, byte a2, byte a3, short a4, short a5) {}
    static void sendMouseScroll(byte a0) {}
    static void sendMultiControllerInput(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8) {}
    static void sendTouchEvent(byte a0, byte a1, byte a2, short a3, short a4) {}
    static void setLogListener(java.lang.Object a0) {}
    static void setRenders(com.limelight.lightstream.av.video.a a0, com.limelight.lightstream.av.audio.b a1) {}
    static void setupBridge(com.limelight.lightstream.a a0) {}
    static int startConnection(java.lang.String a0, int a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.String a5, java.lang.String a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, boolean a14, boolean a15, int a16, int a17, byte[] a18, byte[] a19, int a20, int a21, long a22, int a23, int a24, int a25, java.lang.String a26, java.lang.String a27, java.lang.String a28, int a29) { return (int) 0; }
    static void stopConnection() {}
    static void unInit() {}
}
