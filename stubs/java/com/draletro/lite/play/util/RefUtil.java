package com.draletro.lite.play.util;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RefUtil {
    public static java.lang.Object fromObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
}
