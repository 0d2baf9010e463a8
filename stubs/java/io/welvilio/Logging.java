package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Logging {
    public static void enableLogToDebugOutput(int a0) {}
    public static class Severity {
        public static final int LS_NONE = 0;
        public static final int LS_VERBOSE = 0;
    }
}
