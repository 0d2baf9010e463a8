/*
 * Reports the network round-trip time in milliseconds and a loss rate.
 */
package com.draletro.play.api;

public interface OnPlayNetStatusListener {
    void onNetStatus(int rttMs, int lossRate);
}
