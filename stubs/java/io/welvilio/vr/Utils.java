package io.welvilio.vr;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Utils {
    public static java.lang.String getThrowableMessage(java.lang.Throwable a0) { return null; }
    public static int parseInt(java.lang.String a0) { return (int) 0; }
    public static long parseLong(java.lang.String a0) { return (long) 0; }
    public static java.lang.Object toPrintBundle(java.lang.Object a0) { return null; }
}
