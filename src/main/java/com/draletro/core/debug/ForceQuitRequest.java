package com.draletro.core.debug;

public class ForceQuitRequest {
    public static java.lang.Object release(java.lang.String a0, int a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, java.lang.String a6) { return null; }
    public static java.lang.Object releaseWithListener(java.lang.String a0, int a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5, java.lang.String a6, com.draletro.play.api.OnForceQuitListener a7) { return null; }
}
