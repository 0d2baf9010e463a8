package com.draletro.play.areaping_socket;

public class AreaPingClient {
    public static java.lang.Object Config;
    public static com.draletro.play.areaping_socket.AreaPingClient getInstance() { return null; }
    public void start() {}
}
