package com.draletro.core.helper;

public class PendingDataBuffer {
    public byte add(byte[] a0) { return (byte) 0; }
    public void clear() {}
    public boolean hasNext() { return false; }
    public byte[] next() { return null; }
}
