/*
 * Hands out one lazily created shared ReflectHelper through double-checked locking; clear does
 * nothing.
 */
package com.draletro.core.reflect;

public class ReflectHelper {
    public void clear() {}
    /**
     * volatile so that the double-checked getInstance publishes a fully built instance.
     */
    private static volatile com.draletro.core.reflect.ReflectHelper instance;
    public static com.draletro.core.reflect.ReflectHelper getInstance() { if (instance == null) { synchronized (ReflectHelper.class) { if (instance == null) instance = new ReflectHelper(); } } return instance; }
}
