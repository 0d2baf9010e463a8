package com.draletro.play.areaping_socket;

public class AreaPingClient {
    private static volatile com.draletro.play.areaping_socket.AreaPingClient instance;
    public static com.draletro.play.areaping_socket.AreaPingClient getInstance() { if (instance == null) { synchronized (AreaPingClient.class) { if (instance == null) instance = new AreaPingClient(); } } return instance; }
    public void start() {}
    public static class Config {
        public static java.lang.Object enabled;
    }
}
