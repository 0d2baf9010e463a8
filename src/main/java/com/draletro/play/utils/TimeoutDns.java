/*
 * Runs each blocking system lookup on a shared cached pool and waits up to timeoutMs. A timeout,
 * an interruption and a lookup error all reach the caller as UnknownHostException with the
 * original as its cause, which OkHttp handles as a DNS failure.
 */
package com.draletro.play.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/** System DNS lookup that gives up after a time limit. */
public class TimeoutDns implements Dns {
    private static final ExecutorService LOOKUP = Executors.newCachedThreadPool(new NamedThreadFactory("TimeoutDns"));
    private final long timeoutMs;

    public TimeoutDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A lookup's own UnknownHostException arrives wrapped in an ExecutionException, so the
        // cause chain has two levels.
        Future<List<InetAddress>> f = LOOKUP.submit(() -> Arrays.asList(InetAddress.getAllByName(hostname)));
        try {
            return f.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // cancel(true) interrupts the worker, and the caller gets its exception whether or not
            // the worker stops.
            f.cancel(true);
            UnknownHostException ex = new UnknownHostException(hostname + ": " + e);
            ex.initCause(e);
            throw ex;
        }
    }
}
