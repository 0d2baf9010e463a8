package com.draletro.play.gamepadcontroller;

public interface IGamePadInput {
    void sendControlPacket(byte[] a0);
    void sendControllerInput(short a0, byte a1, byte a2, short a3, short a4, short a5, short a6);
    void sendControllerInput(short a0, short a1, short a2, byte a3, byte a4, short a5, short a6, short a7, short a8);
    void sendGameData(byte[] a0);
    void sendKeyboardInput(short a0, byte a1, byte a2);
    void sendMouseButtonDown(byte a0);
    void sendMouseButtonUp(byte a0);
    void sendMouseMove(short a0, short a1);
    void sendMouseMoveAbsolute(short a0, short a1);
    void sendMousePositionDown(byte a0, short a1, short a2);
    void sendMousePositionUp(byte a0, short a1, short a2);
    void sendMouseScroll(byte a0);
    void sendTouchEventAbsolute(byte a0, byte a1, short a2, short a3);
}
