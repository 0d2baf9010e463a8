/*
 * Checks that AccLogic opens a new connection after the access server closes its socket. A
 * loopback ServerSocket plays the server: it takes one message, closes that connection, and must
 * then accept a second connection that carries the next message.
 */
package com.draletro.core.network.logic;

import static org.junit.Assert.assertEquals;

import com.draletro.core.network.api.NetworkDefine;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccLogicTest {
    /** Once the access server has closed the connection, the next message goes out on a new one. */
    @Test
    public void aMessageAfterTheServerClosedGoesOnANewConnection() throws Exception {
        // Port 0 picks a free port. The 3-second accept timeout makes a missing connection fail
        // the test instead of hanging it.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(3000);
            AccLogic.setAddress(server.getInetAddress().getHostAddress(), server.getLocalPort());
            AccLogic logic = new AccLogic();
            logic.send(null, 1, new byte[]{1}, null, 0);
            try (Socket first = server.accept()) {
                // The message starts with a big-endian int of 1. Leaving this block closes the
                // first socket, and that is the server-side close under test.
                assertEquals(1, new DataInputStream(first.getInputStream()).readInt());
            }
            // Polls up to 100 times at 20 ms, about two seconds, until AccLogic reports
            // DISCONNECTED; if it never does, the second send still runs and the test checks where
            // it goes.
            for (int i = 0; i < 100 && logic.getState() != NetworkDefine.ConnectState.DISCONNECTED; i++) Thread.sleep(20);

            logic.send(null, 1, new byte[]{2}, null, 0);
            try (Socket second = server.accept()) {
                DataInputStream in = new DataInputStream(second.getInputStream());
                // On the new connection the same int of 1 comes first, and the payload byte 2
                // follows it.
                assertEquals(1, in.readInt());
                assertEquals(2, in.readByte());
            }
            logic.release();
        }
    }
}
