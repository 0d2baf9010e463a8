package com.draletro.core.helper;

public class ForegroundHelper {
    public static com.draletro.core.helper.ForegroundHelper getInstance() { return null; }
    public void init(android.content.Context a0) {}
    public static void releaseInstance() {}
    public void stop() {}
}
