package com.draletro.core.exception;

import com.draletro.core.utils.ByteUtils;

/** Keeps the last data-channel packet received and sent, so that an exception's report shows what the stream carried. */
public class ExceptionReporter {
    private static volatile ExceptionReporter instance;
    private volatile byte[] lastReceived;
    private volatile byte[] lastSent;

    public static ExceptionReporter getInstance() {
        if (instance == null) {
            synchronized (ExceptionReporter.class) {
                if (instance == null) instance = new ExceptionReporter();
            }
        }
        return instance;
    }

    public void recordReceived(byte[] data) {
        lastReceived = data;
    }

    public void recordSent(byte[] data) {
        lastSent = data;
    }

    /** The last packets in hex. */
    public String lastPackets() {
        return "last received: " + ByteUtils.toHexString(lastReceived) + ", last sent: " + ByteUtils.toHexString(lastSent);
    }

    public void release() {
        lastReceived = null;
        lastSent = null;
    }
}
