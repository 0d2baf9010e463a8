package com.draletro.play.binding.video;

public class KeyFrameChecker {
    public static boolean isKeyFrame(byte[] a0, boolean a1) { return false; }
}
