package com.draletro.play.utils;

public class RenderExecutors {
    public static java.util.concurrent.Executor getExecutor() { return null; }
}
