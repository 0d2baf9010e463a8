package com.draletro.play.utils;

public class NamedThreadFactory extends java.util.concurrent.ThreadFactory {
    public NamedThreadFactory() {}
    public NamedThreadFactory(java.lang.String a0) {}
    public void a(int a0, java.lang.String a1) {}
    public void b(int a0, java.lang.String a1) {}
}
