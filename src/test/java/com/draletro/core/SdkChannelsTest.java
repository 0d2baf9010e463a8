/*
 * Drives one request over the access channel end to end against the CloudGameServer test server.
 * The test points AccLogic at the server's access address, drops any open access connection, sends
 * a free-vpad request through NetworkManager and waits on a latch for the callback. The server's
 * received log then shows how it handled the request, and the command number and error text handed
 * to the callback are compared with that refusal.
 */
package com.draletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.NetworkDefine;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.logic.AccLogic;
import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Zennorio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.CloudGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkChannelsTest {

    /** A free-vpad request goes out framed over the access channel; the stand-in's answer reaches the request's callback. */
    @Test
    public void accessServerRequestGetsItsResponse() throws Exception {
        CloudGameServer.start();
        CloudGameServer.reset();
        InetSocketAddress access = CloudGameServer.accessAddress();
        AccLogic.setAddress(access.getHostString(), access.getPort());
        // Dropping the access connection here makes the next send connect to the address just set
        // instead of going out on a connection opened earlier.
        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
        // The callback copies command and error into atomics and counts down the latch, since it
        // may run on a thread other than the test's.
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger cmd = new AtomicInteger();
        AtomicReference<RequestError> err = new AtomicReference<>();
        Zennorio.CGMessage req = CgMessageBuilder.buildFreeVPad("req-1", 3L, 0L);
        NetworkManager.getInstance().sendRequest("req-1", req.cmdtype, MessageNano.toByteArray(req), new ResponseCallback() {
            @Override
            public void onResponse(int c, Object entity, RequestError error) {
                cmd.set(c);
                err.set(error);
                done.countDown();
            }
        }, 5000);
        // Waits at most five seconds; on a timeout the failure message is the server's received
        // log, which shows how far the request got.
        assertTrue(CloudGameServer.received().toString(), done.await(5, TimeUnit.SECONDS));
        // the session holds no vPad 3: the server's refusal of that pad is the request's answer
        assertTrue(CloudGameServer.received().toString(), CloudGameServer.received().stream()
                .anyMatch(r -> r.startsWith("access free vpad 3 ") && r.endsWith("(not allocated)")));
        assertEquals(36, cmd.get());
        // The error's message carries the server's refusal text for the pad, so a refusal reaches
        // the caller as an error on an otherwise normal response.
        assertEquals("vPad 3 not allocated", err.get().message);
        // the next test's session connects anew
        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
    }
}
