package com.draletro.play.areaping_socket;

public class AreaPingUdpClient {
    public static com.draletro.play.areaping_socket.AreaPingUdpClient getInstance() { return null; }
    public void stop() {}
}
