package com.draletro.core.helper;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Packets held until the data channel opens, handed out in the order they came. */
public class PendingDataBuffer {
    private final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();

    public void add(byte[] data) {
        if (data != null) {
            queue.add(data);
        }
    }

    public void clear() {
        queue.clear();
    }

    public boolean hasNext() {
        return !queue.isEmpty();
    }

    public byte[] next() {
        return queue.poll();
    }
}
