package io.welvilio;

// Stand-in for the RTC engine's log switch (not in the tree): the stand-in engine writes no log of its own.
public class Logging {
    public static void enableLogToDebugOutput(io.welvilio.Logging.Severity severity) {}
    public static enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE;
    }
}
