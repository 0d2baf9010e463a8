/*
 * Reads the dial point's address from the session and splits it at the last colon into host and
 * port. It then times one TCP connect on a new background thread and logs the outcome with the
 * elapsed milliseconds. start() returns at once, and each call starts its own thread.
 */
package com.draletro.play.areaping_socket;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.AreaAccessInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Round trip to the area's dial point (the area reply's rtt_ping_address, host:port): a timed TCP connect, logged. */
public class AreaPingClient {
    private static final String TAG = "AreaPingClient";
    private static volatile AreaPingClient instance;

    public static AreaPingClient getInstance() {
        if (instance == null) {
            synchronized (AreaPingClient.class) {
                if (instance == null) instance = new AreaPingClient();
            }
        }
        return instance;
    }

    public void start() {
        AreaAccessInfo.BodyBean.DialPoint dialPoint = DataCenter3.getInstance().getSession().getDialPoint();
        String address = dialPoint == null ? null : dialPoint.getRtt_ping_address();
        // The last colon is used, so only the text after it becomes the port; for example
        // "host:7000" gives host "host" and port 7000.
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (TextUtils.isEmpty(address) || colon < 0) {
            VIULogger.water(VIULogger.WATER, TAG, "area ping: no dial point address " + address);
            return;
        }
        String host = address.substring(0, colon);
        int port = Integer.parseInt(address.substring(colon + 1));
        new Thread(() -> {
            long start = System.currentTimeMillis();
            String result;
            // try-with-resources closes the socket right after the connect attempt, whether it
            // succeeded or not.
            try (Socket socket = new Socket()) {
                // The connect waits at most 3000 ms, and a timeout lands in the IOException
                // branch, so a logged time rarely goes much past 3 s.
                socket.connect(new InetSocketAddress(host, port), 3000);
                result = "ok";
            } catch (IOException e) {
                result = "fail: " + e.getMessage();
            }
            VIULogger.water(VIULogger.WATER, TAG, "area ping " + address + " " + result + " in " + (System.currentTimeMillis() - start) + "ms");
        }, TAG).start();
    }

    public static class Config {
        public static boolean enabled;
    }
}
