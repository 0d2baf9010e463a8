package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.draletro.core.helper.APPListenerHelper;
import com.draletro.player.PlayerControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisazo.huyingpai.core.bean.CloudMessage;
import com.soldanor.message.util.MessageUtils;
import com.vrviu.ls.bridge.BridgeService;
import com.zennorio.lpmessage.util.MessageCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudGameServer;

/**
 * Plays the far side of the cloud message channel, framing and acknowledging with that side's own SDK codec.
 * Cloud side (Constant.IS_CLOUD): Robolectric binds the bridge stand-in for the intent the cloud SDK binds, and
 * this peer is the TV behind it. Client side: this peer is the cloud app behind the stream. Where the sender is
 * hooked (the channel's own tests), what the app hands to PlayerControl's sender comes here and this peer's frames
 * go to the game-data listener; otherwise (the launcher run) both go through the stand-in cloud-game server, which
 * relays the channel's frames on the stream.
 */
final class CloudPeer {
    private final boolean cloudSide;
    private final BridgeService bridge;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Messages the app sent ({type, requestId, data} plus mid), in order. */
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** Ids of this peer's messages that the app acknowledged. */
    final List<String> acked = new CopyOnWriteArrayList<>();
    /** false: the far end is down (the bridge refuses frames). */
    volatile boolean up = true;
    /** Frames refused while down. */
    final AtomicInteger refused = new AtomicInteger();
    /** false: frames are taken but not acknowledged. */
    volatile boolean acking = true;
    private int reported;
    private PlayerControl hooked;
    private PlayerControl.InputSender realSender;
    private boolean viaServer;

    private CloudPeer(boolean cloudSide, BridgeService bridge) {
        this.cloudSide = cloudSide;
        this.bridge = bridge;
    }

    static CloudPeer cloudSide() {
        BridgeService bridge = new BridgeService();
        Intent intent = new Intent(BridgeService.ACTION).setPackage(BridgeService.PACKAGE);
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        android.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(BridgeService.PACKAGE, BridgeService.class.getName()), bridge);
        // as on a device: unbinding does not report a disconnection (the SDK would bind again at once)
        android.setUnbindServiceCallsOnServiceDisconnected(false);
        CloudPeer peer = new CloudPeer(true, bridge);
        bridge.attach(peer::fromApp);
        return peer;
    }

    static CloudPeer clientSide(boolean hookSender) {
        CloudPeer peer = new CloudPeer(false, null);
        peer.viaServer = !hookSender;
        if (!hookSender) CloudGameServer.relayMessages(peer::fromApp);
        if (hookSender) {
            PlayerControl control = PlayerControl.getInstance();
            peer.hooked = control;
            peer.realSender = control.getInputSender();
            ReflectionHelpers.setField(control, "inputSender", control.new InputSender() {
                @Override
                public void sendData(byte[] data, boolean isControl) {
                    peer.fromApp(data);
                }
            });
        }
        return peer;
    }

    /**
     * Gives the hooked PlayerControl its own sender back. A play screen that ended released that instance: the
     * next one has its own sender (the old one is bound to the released instance, whose session is gone).
     */
    void close() {
        if (realSender != null) ReflectionHelpers.setField(hooked, "inputSender", realSender);
    }

    private boolean fromApp(byte[] frame) {
        if (!up) {
            refused.incrementAndGet();
            return false;
        }
        if (cloudSide ? MessageCodec.isAckType(MessageCodec.getMessageType(frame)) : MessageUtils.isACK(frame)) {
            acked.add(cloudSide ? MessageCodec.getMessageId(frame) : MessageUtils.parseMidFromACK(frame));
            return true;
        }
        String[] midAndBody = cloudSide ? MessageCodec.decode(frame) : MessageUtils.parseWrapMessage(frame);
        JsonObject message = JsonParser.parseString(midAndBody[1]).getAsJsonObject();
        message.addProperty("mid", midAndBody[0]);
        received.add(message);
        // acknowledged later on the main thread, as an answer from the far side comes after the send returns
        if (acking) main.post(() -> toApp(cloudSide ? MessageCodec.buildAck(frame) : MessageUtils.createACK(frame)));
        return true;
    }

    private void toApp(byte[] frame) {
        if (!cloudSide && viaServer) {
            CloudGameServer.sendMessage(frame);
            return;
        }
        if (!cloudSide) {
            APPListenerHelper.getInstance().dispatchGameDataListener(frame);
            return;
        }
        try {
            bridge.deliver(frame);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a CloudMessage as the far side would; returns its message id. */
    String send(String type, String requestId, String data) {
        String json = new Gson().toJson(new CloudMessage(type, requestId, data));
        byte[] frame = cloudSide ? MessageCodec.encode(json) : MessageUtils.generateWrapMessage(json);
        toApp(frame);
        return cloudSide ? MessageCodec.getMessageId(frame) : MessageUtils.parseMidFromACK(frame);
    }

    /** Answers the last request of that kind the app sent ("login_response" answers "login_request"). */
    String answer(String responseType, String data) {
        String request = responseType.replace("_response", "_request");
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).get("type").getAsString().equals(request)) {
                return send(responseType, received.get(i).get("requestId").getAsString(), data);
            }
        }
        throw new AssertionError("the app sent no " + request + ": " + received);
    }

    /** The first message of that type the app sent, after running the app until it comes (null if it doesn't). */
    JsonObject await(String type, long timeoutMs) throws InterruptedException {
        Ui.idleUntil(() -> count(type) > 0, timeoutMs);
        for (JsonObject m : received) if (m.get("type").getAsString().equals(type)) return m;
        return null;
    }

    long count(String type) {
        return received.stream().filter(m -> m.get("type").getAsString().equals(type)).count();
    }

    /** The messages the app sent since the last call, one a line. */
    String newlySent() {
        StringBuilder out = new StringBuilder();
        for (; reported < received.size(); reported++) out.append("  ").append(received.get(reported)).append('\n');
        return out.toString();
    }
}
