package com.draletro.play.areaping_socket;

public class AreaPingSocket {
    public static com.draletro.play.areaping_socket.AreaPingSocket getInstance() { return null; }
    public void stop() {}
}
