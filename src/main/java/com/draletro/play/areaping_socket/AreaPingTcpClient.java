/*
 * Provides one shared instance, created on the first getInstance() call under a class lock through
 * a volatile, double-checked field.
 */
package com.draletro.play.areaping_socket;

public class AreaPingTcpClient {
    private static volatile com.draletro.play.areaping_socket.AreaPingTcpClient instance;
    public static com.draletro.play.areaping_socket.AreaPingTcpClient getInstance() { if (instance == null) { synchronized (AreaPingTcpClient.class) { if (instance == null) instance = new AreaPingTcpClient(); } } return instance; }
    public void stop() {}
}
