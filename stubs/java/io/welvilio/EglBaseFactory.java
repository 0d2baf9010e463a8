package io.welvilio;

// Stand-in for the RTC library's EGL factory (not in the tree).
public class EglBaseFactory {
    public static EglBase create(EglBase.Context sharedContext, int config) {
        return new EglBase();
    }
}
