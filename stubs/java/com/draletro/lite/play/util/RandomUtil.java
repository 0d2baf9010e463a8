package com.draletro.lite.play.util;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RandomUtil {
    public static java.lang.String randomString(int a0) { return null; }
}
