/*
 * Lazily created, double-checked singleton whose prepare method has an empty body and does
 * nothing.
 */
package com.draletro.core.helper;

public class StartupHelper {
    private static volatile com.draletro.core.helper.StartupHelper instance;
    public static com.draletro.core.helper.StartupHelper getInstance() { if (instance == null) { synchronized (StartupHelper.class) { if (instance == null) instance = new StartupHelper(); } } return instance; }
    public void prepare() {}
}
