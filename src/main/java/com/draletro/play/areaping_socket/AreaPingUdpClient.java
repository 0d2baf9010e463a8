/*
 * Provides one shared instance, created on the first getInstance() call under a class lock through
 * a volatile, double-checked field.
 */
package com.draletro.play.areaping_socket;

public class AreaPingUdpClient {
    private static volatile com.draletro.play.areaping_socket.AreaPingUdpClient instance;
    public static com.draletro.play.areaping_socket.AreaPingUdpClient getInstance() { if (instance == null) { synchronized (AreaPingUdpClient.class) { if (instance == null) instance = new AreaPingUdpClient(); } } return instance; }
    public void stop() {}
}
