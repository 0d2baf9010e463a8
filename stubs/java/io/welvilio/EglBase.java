package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EglBase {
    public static final int CONFIG_PLAIN = 0;
    private android.content.Context eglBaseContextValue;
    public android.content.Context getEglBaseContext() { return eglBaseContextValue; }
    public void release() {}
    public static class Context extends io.welvilio.SurfaceTextureHelper {
    }
}
