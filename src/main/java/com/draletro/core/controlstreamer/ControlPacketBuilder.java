package com.draletro.core.controlstreamer;

public class ControlPacketBuilder {
    public static byte[] build(com.draletro.core.controlstreamer.StreamerPacket a0) { return null; }
    public static byte[] buildActivityExtra(java.lang.String a0) { return null; }
    public static byte[] buildAndroidEventCode(int a0) { return null; }
    public static byte[] buildAudioAac(byte[] a0, long a1) { return null; }
    public static byte[] buildAudioPacket(byte[] a0, long a1) { return null; }
    public static byte[] buildBitRate(int a0) { return null; }
    public static byte[] buildBitrateAdjustMode(com.draletro.core.api.BitrateAdjustMode a0) { return null; }
    public static byte[] buildClipboard(byte[] a0) { return null; }
    public static byte[] buildControllerInput(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8) { return null; }
    public static byte[] buildControllerPacket(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8) { return null; }
    public static byte[] buildCursor(int a0) { return null; }
    public static byte[] buildDataPacket(byte[] a0) { return null; }
    public static byte[] buildDeleteData(int a0) { return null; }
    public static byte[] buildDismissData() { return null; }
    public static byte[] buildEncryptedTextPacket(byte[] a0) { return null; }
    public static byte[] buildEnterData() { return null; }
    public static byte[] buildFirstPacket() { return null; }
    public static byte[] buildFloatTouchEvent(byte a0, byte a1, byte a2, float a3, float a4) { return null; }
    public static byte[] buildFloatTouchPacket(byte a0, byte a1, byte a2, float a3, float a4) { return null; }
    public static byte[] buildFpsPacket(int a0) { return null; }
    public static byte[] buildFrameRate(java.lang.Object a0) { return null; }
    public static byte[] buildFromString(java.lang.String a0) { return null; }
    public static byte[] buildGameData(byte[] a0) { return null; }
    public static byte[] buildGetVolume() { return null; }
    public static byte[] buildImeModePacket(byte a0) { return null; }
    public static byte[] buildImeStatus(byte a0) { return null; }
    public static byte[] buildInputCover(byte[] a0) { return null; }
    public static byte[] buildInsertData(byte[] a0) { return null; }
    public static byte[] buildKeyEventPacket(int a0) { return null; }
    public static byte[] buildKeyboardHeight(int a0) { return null; }
    public static byte[] buildKeyboardInput(short a0, byte a1, byte a2) { return null; }
    public static byte[] buildKeyboardPacket(short a0, byte a1, byte a2) { return null; }
    public static byte[] buildLocationPacket(float a0, float a1, float a2) { return null; }
    public static byte[] buildMouseButton(byte a0, byte a1) { return null; }
    public static byte[] buildMouseButtonPacket(byte a0, byte a1) { return null; }
    public static byte[] buildMouseMove(short a0, short a1, byte a2) { return null; }
    public static byte[] buildMouseMovePacket(short a0, short a1, byte a2) { return null; }
    public static byte[] buildMousePosition(byte a0, byte a1, byte a2, byte a3, short a4, short a5) { return null; }
    public static byte[] buildMousePositionPacket(byte a0, byte a1, byte a2, byte a3, short a4, short a5) { return null; }
    public static byte[] buildMouseScroll(byte a0) { return null; }
    public static byte[] buildMouseScrollPacket(byte a0) { return null; }
    public static byte[] buildPaste(byte[] a0) { return null; }
    public static byte[] buildPauseGame(int a0) { return null; }
    public static byte[] buildPauseRecording() { return null; }
    public static byte[] buildPlainTextPacket(byte[] a0) { return null; }
    public static byte[] buildProfilePacket(int a0) { return null; }
    public static byte[] buildQueryInputType() { return null; }
    public static byte[] buildResolution(int a0, int a1) { return null; }
    public static byte[] buildResolutionPacket(int a0, int a1) { return null; }
    public static byte[] buildResumeRecording() { return null; }
    public static byte[] buildRttPacket(long a0) { return null; }
    public static byte[] buildRttRequest(long a0) { return null; }
    public static byte[] buildSecondPacket() { return null; }
    public static byte[] buildSensorPacket(short a0, byte a1, float a2, float a3, float a4) { return null; }
    public static byte[] buildStartRecording() { return null; }
    public static byte[] buildStopRecording() { return null; }
    public static byte[] buildStreamParams(int a0, int a1, java.lang.Object a2, java.lang.Object a3) { return null; }
    public static byte[] buildTouchEvent(byte a0, byte a1, byte a2, short a3, short a4) { return null; }
    public static byte[] buildTouchPacket(byte a0, byte a1, android.view.MotionEvent a2, int a3, int a4, boolean a5, float a6, float a7, int a8) { return null; }
    public static byte[] buildTouchPacket(byte a0, byte a1, byte a2, short a3, short a4) { return null; }
    public static byte[] buildVideoPacket(long a0, byte a1, short a2, short a3, short a4, byte a5, short a6, short a7, byte[] a8) { return null; }
    public static byte[] buildVolume(int a0) { return null; }
    public static byte[] buildYuv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public static void reset() {}
}
