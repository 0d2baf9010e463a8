package io.welvilio;

// Stand-in for the log hook of the native streaming engine (not in the tree): only the members that the project calls.
public interface Loggable {
    void onLogMessage(java.lang.String a0, io.welvilio.Logging.Severity a1, java.lang.String a2);
}
