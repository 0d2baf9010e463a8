/*
 * Only declares the sends and holds no state, so their ordering and threading come from the
 * implementations.
 */
package com.draletro.play.gamepadcontroller;

/** What the gamepad module sends to the cloud game: pad state, keys, mouse, touch and raw data. */
public interface IGamePadInput {
    void sendControlPacket(byte[] data);

    /**
     * Pad state without a controller number or active-pad mask: the triggers travel as bytes and
     * the stick axes as shorts.
     */
    void sendControllerInput(short buttonFlags, byte leftTrigger, byte rightTrigger,
                             short leftStickX, short leftStickY, short rightStickX, short rightStickY);

    /**
     * The same pad state, tagged with a controller number and a mask of the active gamepads.
     */
    void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                             byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                             short rightStickX, short rightStickY);

    void sendGameData(byte[] data);

    void sendKeyboardInput(short keyCode, byte keyAction, byte modifiers);

    void sendMouseButtonDown(byte buttonIndex);

    void sendMouseButtonUp(byte buttonIndex);

    /**
     * Relative motion as deltas, unlike the screen position that sendMouseMoveAbsolute takes.
     */
    void sendMouseMove(short deltaX, short deltaY);

    void sendMouseMoveAbsolute(short x, short y);

    void sendMousePositionDown(byte buttonId, short x, short y);

    void sendMousePositionUp(byte buttonId, short x, short y);

    void sendMouseScroll(byte scrollAmount);

    void sendTouchEventAbsolute(byte pointId, byte action, short x, short y);
}
