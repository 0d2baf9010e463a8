package io.welvilio;

// Stand-in for the RTC library's EGL holder (not in the tree). This host has no GL: the context
// only marks that rendering goes through the renderer views.
public class EglBase {
    public static final int CONFIG_PLAIN = 1;
    private final Context context = new Context();

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }

    public static class Context {
    }
}
