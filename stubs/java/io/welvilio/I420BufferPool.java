package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class I420BufferPool {
    private static volatile io.welvilio.I420BufferPool instance;
    public static io.welvilio.I420BufferPool getInstance() { if (instance == null) { synchronized (I420BufferPool.class) { if (instance == null) instance = new I420BufferPool(); } } return instance; }
    public void releaseAll() {}
}
