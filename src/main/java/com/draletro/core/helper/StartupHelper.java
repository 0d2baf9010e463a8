package com.draletro.core.helper;

public class StartupHelper {
    public static com.draletro.core.helper.StartupHelper getInstance() { return null; }
    public void prepare() {}
}
