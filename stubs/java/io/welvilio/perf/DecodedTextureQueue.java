package io.welvilio.perf;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DecodedTextureQueue {
}
