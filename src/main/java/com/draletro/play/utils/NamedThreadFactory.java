/*
 * Numbers threads upward from 1 for each factory instance; the atomic counter keeps the names
 * unique when threads are created concurrently.
 */
package com.draletro.play.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Thread factory giving its threads the name prefix-N. */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet returns 1 first, so the prefix "TimeoutDns" yields "TimeoutDns-1", then
        // "TimeoutDns-2".
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
