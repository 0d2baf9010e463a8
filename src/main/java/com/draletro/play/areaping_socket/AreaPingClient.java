package com.draletro.play.areaping_socket;

public class AreaPingClient {
    public static com.draletro.play.areaping_socket.AreaPingClient getInstance() { return null; }
    public void start() {}
    public static class Config {
        public static java.lang.Object enabled;
    }
}
