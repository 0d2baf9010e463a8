package com.draletro.play;

public class R {
    public static java.lang.Object drawable;
}
