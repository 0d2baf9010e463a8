package com.draletro.core.controlstreamer;

public class ControlPacketBuilder {
    public static void build(com.draletro.core.controlstreamer.StreamerPacket a0) {}
    public static byte[] buildActivityExtra(java.lang.String a0) { return null; }
    public static byte[] buildAndroidEventCode(int a0) { return null; }
    public static byte[] buildAudioAac(byte[] a0, long a1) { return null; }
    public static byte[] buildAudioPacket(byte[] a0, long a1) { return null; }
    public static void buildBitRate(int a0) {}
    public static byte[] buildBitrateAdjustMode(com.draletro.core.api.BitrateAdjustMode a0) { return null; }
    public static byte[] buildClipboard(byte[] a0) { return null; }
    public static void buildControllerInput(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8) {}
    public static byte[] buildControllerPacket(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8) { return null; }
    public static void buildCursor(int a0) {}
    public static byte[] buildDataPacket(byte[] a0) { return null; }
    public static byte[] buildDeleteData(int a0) { return null; }
    public static byte[] buildDismissData() { return null; }
    public static byte[] buildEncryptedTextPacket(byte[] a0) { return null; }
    public static byte[] buildEnterData() { return null; }
    public static byte[] buildFirstPacket() { return null; }
    public static void buildFloatTouchEvent(byte a0, byte a1, byte a2, float a3, float a4) {}
    public static void buildFloatTouchPacket(byte a0, byte a1, byte a2, float a3, float a4) {}
    public static byte[] buildFpsPacket(int a0) { return null; }
    public static byte[] buildFrameRate(java.lang.Object a0) { return null; }
    public static byte[] buildFromString(java.lang.String a0) { return null; }
    public static void buildGameData(byte[] a0) {}
    public static byte[] buildGetVolume() { return null; }
    public static byte[] buildImeModePacket(byte a0) { return null; }
    public static byte[] buildImeStatus(byte a0) { return null; }
    public static byte[] buildInputCover(byte[] a0) { return null; }
    public static byte[] buildInsertData(byte[] a0) { return null; }
    public static byte[] buildKeyEventPacket(int a0) { return null; }
    public static byte[] buildKeyboardHeight(int a0) { return null; }
    public static void buildKeyboardInput(short a0, byte a1, byte a2) {}
    public static byte[] buildKeyboardPacket(short a0, byte a1, byte a2) { return null; }
    public static byte[] buildLocationPacket(float a0, float a1, float a2) { return null; }
    public static void buildMouseButton(byte a0, byte a1) {}
    public static byte[] buildMouseButtonPacket(byte a0, byte a1) { return null; }
    public static void buildMouseMove(short a0, short a1, byte a2) {}
    public static byte[] buildMouseMovePacket(short a0, short a1, byte a2) { return null; }
    public static void buildMousePosition(byte a0, byte a1, byte a2, byte a3, short a4, short a5) {}
    public static byte[] buildMousePositionPacket(byte a0, byte a1, byte a2, byte a3, short a4, short a5) { return null; }
    public static void buildMouseScroll(byte a0) {}
    public static byte[] buildMouseScrollPacket(byte a0) { return null; }
    public static byte[] buildPaste(byte[] a0) { return null; }
    public static byte[] buildPauseGame(int a0) { return null; }
    public static byte[] buildPauseRecording() { return null; }
    public static byte[] buildPlainTextPacket(byte[] a0) { return null; }
    public static byte[] buildProfilePacket(int a0) { return null; }
    public static void buildQueryInputType() {}
    public static void buildResolution(int a0, int a1) {}
    public static byte[] buildResolutionPacket(int a0, int a1) { return null; }
    public static byte[] buildResumeRecording() { return null; }
    public static void buildRttPacket(long a0) {}
    public static void buildRttRequest(long a0) {}
    public static byte[] buildSecondPacket() { return null; }
    public static byte[] buildSensorPacket(short a0, byte a1, float a2, float a3, float a4) { return null; }
    public static byte[] buildStartRecording() { return null; }
    public static byte[] buildStopRecording() { return null; }
    public static void buildStreamParams(int a0, int a1, java.lang.Object a2, java.lang.Object a3) {}
    public static void buildTouchEvent(byte a0, byte a1, byte a2, short a3, short a4) {}
    public static java.lang.Object buildTouchPacket(byte a0, byte a1, android.view.MotionEvent a2, int a3, int a4, boolean a5, float a6, float a7, int a8) { return null; }
    public static java.lang.Object buildTouchPacket(byte a0, byte a1, byte a2, short a3, short a4) { return null; }
    public static byte[] buildVideoPacket(long a0, byte a1, short a2, short a3, short a4, byte a5, short a6, short a7, byte[] a8) { return null; }
    public static byte[] buildVolume(int a0) { return null; }
    public static byte[] buildYuv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public static void reset() {}
}
