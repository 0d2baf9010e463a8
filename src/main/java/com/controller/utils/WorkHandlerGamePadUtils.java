package com.controller.utils;

public class WorkHandlerGamePadUtils {
    public static java.lang.Object looperThread() { return null; }
}
