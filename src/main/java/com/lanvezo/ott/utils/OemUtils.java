package com.lanvezo.ott.utils;

/** Operator (OEM) steps before open and login: this build has no operator. */
public class OemUtils {
    public static boolean isNeedOperOpen() {
        return false;
    }

    public static boolean isNeedOperLogin() {
        return false;
    }
}
