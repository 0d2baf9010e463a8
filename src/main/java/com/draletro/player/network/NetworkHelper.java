/*
 * Holds no state, and its start method has an empty body.
 */
package com.draletro.player.network;

public class NetworkHelper {
    public void start() {}
}
