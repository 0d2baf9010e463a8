package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Logging {
    public static void enableLogToDebugOutput(io.welvilio.Logging.Severity a0) {}
    public static enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE;
    }
}
