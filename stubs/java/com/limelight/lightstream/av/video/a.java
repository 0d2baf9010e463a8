package com.limelight.lightstream.av.video;

// Stand-in for a renderer interface of the native streaming engine (not in the tree): only the members that the project calls.
public interface a {
}
