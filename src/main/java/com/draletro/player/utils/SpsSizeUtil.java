package com.draletro.player.utils;

public class SpsSizeUtil {
    public static int getFrameOrder(com.draletro.player.utils.SpsParser.SpsParseResult a0) { return (int) 0; }
    public static int getFrameType(com.draletro.player.utils.SpsParser.SpsParseResult a0) { return (int) 0; }
}
