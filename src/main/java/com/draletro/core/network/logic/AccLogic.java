/*
 * Sends framed messages to the access server over one TCP socket that is opened on demand, and
 * feeds each frame read back into BaseLogic.onMessage. write opens the socket through
 * ensureConnected, which also starts a daemon thread running readLoop on that socket. A read or
 * write failure closes the socket and marks the state DISCONNECTED, so the next write reconnects.
 * No write can succeed until setAddress has given a host and a positive port.
 */
package com.draletro.core.network.logic;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.network.api.NetworkDefine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The access-server channel: one TCP connection, each CGMessage framed by a 4-byte big-endian
 * length. The address comes from the area access reply (setAddress); it connects on first send.
 */
public class AccLogic extends BaseLogic {
    private static final String TAG = "AccLogic";
    /**
     * The address is static, so every AccLogic shares it. It is volatile so that a write on
     * another thread sees the latest setAddress.
     */
    private static volatile String host;
    private static volatile int port;
    private Socket socket;
    private DataOutputStream out;

    public static void setAddress(String accessHost, int accessPort) {
        host = accessHost;
        port = accessPort;
    }

    @Override
    public NetworkDefine.ChannelType getType() {
        return NetworkDefine.ChannelType.ACC;
    }

    /**
     * Returns true at once while the current socket is open. With a null host or a port of 0 or
     * below it gives up without trying. The connect waits at most 5000 ms.
     */
    private synchronized boolean ensureConnected() {
        if (socket != null && socket.isConnected() && !socket.isClosed()) return true;
        if (host == null || port <= 0) return false;
        try {
            state = NetworkDefine.ConnectState.CONNECTING;
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 5000);
            // socket is assigned only after a successful connect, so a failed attempt leaves it as
            // it was and the next call tries again.
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            state = NetworkDefine.ConnectState.CONNECTED;
            final DataInputStream in = new DataInputStream(s.getInputStream());
            // Each reader works on the socket and stream captured here, not on the shared fields,
            // which close sets to null.
            Thread reader = new Thread(() -> readLoop(s, in), "AccLogic-reader");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            VIULogger.water(VIULogger.ERROR, TAG, "connect " + host + ":" + port + " failed: " + e);
            state = NetworkDefine.ConnectState.DISCONNECTED;
            return false;
        }
    }

    private void readLoop(Socket s, DataInputStream in) {
        try {
            while (!s.isClosed()) {
                int len = in.readInt();
                // Caps a frame at 4 << 20 = 4,194,304 bytes. A negative or larger length ends the
                // loop the same way a read error does.
                if (len < 0 || len > (4 << 20)) throw new IOException("bad frame length " + len);
                byte[] data = new byte[len];
                in.readFully(data);
                onMessage(data);
            }
        } catch (IOException e) {
            // Only the reader of the current socket tears it down. A reader whose socket has since
            // been replaced or closed exits quietly, so it cannot close a newer connection.
            if (socket == s) {
                VIULogger.water(VIULogger.WARN, TAG, "connection closed: " + e);
                // the next send connects again instead of writing into the closed connection
                close();
                state = NetworkDefine.ConnectState.DISCONNECTED;
            }
        }
    }

    /**
     * Synchronized with ensureConnected and close, so two senders never interleave the length
     * prefix and body of their frames.
     */
    @Override
    protected synchronized boolean write(byte[] message) {
        if (message == null || !ensureConnected()) return false;
        try {
            // The length goes out as a 4-byte big-endian int before the body, so a 10-byte message
            // goes out as 14 bytes.
            out.writeInt(message.length);
            out.write(message);
            out.flush();
            return true;
        } catch (IOException e) {
            close();
            state = NetworkDefine.ConnectState.DISCONNECTED;
            return false;
        }
    }

    @Override
    protected synchronized void close() {
        // Clears the fields before closing the socket. The reader that fails because of this close
        // then sees socket != s and skips its own cleanup.
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
