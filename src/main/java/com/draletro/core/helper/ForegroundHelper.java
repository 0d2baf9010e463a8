package com.draletro.core.helper;

public class ForegroundHelper {
    private static volatile com.draletro.core.helper.ForegroundHelper instance;
    public static com.draletro.core.helper.ForegroundHelper getInstance() { if (instance == null) { synchronized (ForegroundHelper.class) { if (instance == null) instance = new ForegroundHelper(); } } return instance; }
    public void init(android.content.Context a0) {}
    public static void releaseInstance() {}
    public void stop() {}
}
