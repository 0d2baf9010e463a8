/*
 * The same codes 1 to 3 as EventType, without touch.
 */
package com.draletro.player;

public class InputEventType {
    public static final int EVENT_TYPE_GAMEPAD = 1;
    public static final int EVENT_TYPE_KEYBOARD = 2;
    public static final int EVENT_TYPE_MOUSE = 3;
}
