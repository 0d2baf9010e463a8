package com.lanvezo.blog;

/** Told when an upload has ended, whether it succeeded or not. */
public interface BLogSdkListener {
    void exitSuc();
}
