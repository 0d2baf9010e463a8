package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class I420BufferPool {
    public static io.welvilio.I420BufferPool getInstance() { return null; }
    public void releaseAll() {}
}
