package io.welvilio;

// Stand-in for the log hook of the native streaming engine (not in the tree): only the members that the project calls.
public interface Loggable {
    void onLogMessage(java.lang.String message, io.welvilio.Logging.Severity severity, java.lang.String tag);
}
