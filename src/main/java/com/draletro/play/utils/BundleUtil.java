package com.draletro.play.utils;

public class BundleUtil {
    public static java.lang.String param2Text(java.lang.Object a0) { return null; }
    public static java.lang.Object toPrintBundle(android.os.Bundle a0) { return null; }
}
