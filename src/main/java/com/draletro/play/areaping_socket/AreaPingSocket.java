/*
 * Provides one shared instance, created on the first getInstance() call under a class lock through
 * a volatile, double-checked field.
 */
package com.draletro.play.areaping_socket;

public class AreaPingSocket {
    private static volatile com.draletro.play.areaping_socket.AreaPingSocket instance;
    public static com.draletro.play.areaping_socket.AreaPingSocket getInstance() { if (instance == null) { synchronized (AreaPingSocket.class) { if (instance == null) instance = new AreaPingSocket(); } } return instance; }
    public void stop() {}
}
