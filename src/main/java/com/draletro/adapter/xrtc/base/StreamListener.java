/*
 * Callbacks a stream receives for connect, disconnect and statistics updates.
 */
package com.draletro.adapter.xrtc.base;

import io.welvilio.Stats;

public interface StreamListener {
    void onConnected();

    void onDisconnected();

    void onStats(Stats stats);
}
