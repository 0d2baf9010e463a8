package com.limelight.lightstream;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface a extends com.limelight.lightstream.LightStreamClient {
    void c(int a0);
}
