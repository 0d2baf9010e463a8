package com.limelight.lightstream;

// Stand-in for the log listener of the native streaming engine (not in the tree): its log lines and its errors.
public interface b {
    void a(int level, java.lang.String message);
    void b(int errorCode, java.lang.String description);
}
