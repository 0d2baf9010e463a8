package com.limelight.lightstream;

// Stand-in for the log listener of the native streaming engine (not in the tree): only the members that the project calls.
public interface b {
    void a(int a0, java.lang.String a1);
    void b(int a0, java.lang.String a1);
}
