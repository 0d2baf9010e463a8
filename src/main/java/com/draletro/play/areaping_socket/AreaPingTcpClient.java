package com.draletro.play.areaping_socket;

public class AreaPingTcpClient {
    public static com.draletro.play.areaping_socket.AreaPingTcpClient getInstance() { return null; }
    public void stop() {}
}
