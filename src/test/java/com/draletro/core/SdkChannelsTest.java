package com.draletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.logic.AccLogic;
import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Zennorio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkChannelsTest {

    /** A free-vpad request goes out framed over the access channel; the server's reply reaches the request's callback. */
    @Test
    public void accessServerRequestGetsItsResponse() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            AccLogic.setAddress("127.0.0.1", server.getLocalPort());
            AtomicReference<Zennorio.CGReqFreeVPad> seen = new AtomicReference<>();
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    Zennorio.CGMessage req = Zennorio.CGMessage.parseFrom(frame);
                    Zennorio.CGReqFreeVPad free = Zennorio.CGReqFreeVPad.parseFrom(req.payload);
                    seen.set(free);
                    Zennorio.CGRspFreeVPad rsp = new Zennorio.CGRspFreeVPad();
                    rsp.header = new Zennorio.CGHeader();
                    rsp.header.requestId = free.header.requestId;
                    rsp.result = new Zennorio.CommonResult();
                    rsp.result.errcode = 7;
                    Zennorio.CGMessage msg = new Zennorio.CGMessage();
                    msg.cmdtype = req.cmdtype + 1;
                    msg.payload = MessageNano.toByteArray(rsp);
                    byte[] out = MessageNano.toByteArray(msg);
                    DataOutputStream os = new DataOutputStream(s.getOutputStream());
                    os.writeInt(out.length);
                    os.write(out);
                    os.flush();
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            });
            peer.start();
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
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(3L, seen.get().vpadId);
            assertEquals(36, cmd.get());
            assertEquals(7, err.get().code);
        }
    }
}
