package com.draletro.player;

public class InputEventType {
    public static final int EVENT_TYPE_GAMEPAD = 0;
    public static final int EVENT_TYPE_KEYBOARD = 0;
    public static final int EVENT_TYPE_MOUSE = 0;
}
