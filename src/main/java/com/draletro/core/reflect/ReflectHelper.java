package com.draletro.core.reflect;

public class ReflectHelper {
    public void clear() {}
    public static com.draletro.core.reflect.ReflectHelper getInstance() { return null; }
}
