package com.draletro.play.utils;

public class RenderExecutors {
    public static java.lang.Object getExecutor() { return null; }
}
