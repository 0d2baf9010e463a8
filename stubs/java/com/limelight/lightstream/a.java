package com.limelight.lightstream;

// Stand-in for the streaming engine's connection listener (not in the tree): only the members that the project calls.
public interface a extends com.limelight.lightstream.LightStreamClient {
    /** The answer to startConnection: 0 when the stream is up, else the engine's error. */
    void c(int result);
}
