package com.draletro.core.helper;

public class GameIdHelper {
    public static boolean isValid(java.lang.Object a0) { return false; }
    public static int parseGameId(java.lang.String a0) { return (int) 0; }
}
