package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class ThreadUtils {
    public static boolean joinUninterruptibly(java.lang.Object a0, long a1) { return false; }
    public static class ThreadChecker {
        public void checkIsOnValidThread() {}
    }
}
