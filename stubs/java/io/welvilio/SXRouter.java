package io.welvilio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.cloud.StreamLink;

// Stand-in for the RTC engine's router (native, not in the tree; README "Stand-ins"). It keeps one endpoint per
// signalling handle: callOrAnswer makes the local description (an offer, or the answer to the remote one) from the
// configuration and this side's candidate; once the remote description and a remote candidate are in, it connects
// to the candidate's address (stubs.server.cloud.StreamLink), reports the peer connected and opens the data
// channels "control" and "move", whose bytes it carries both ways. It decodes no media.
public class SXRouter {
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();

    private static final class Peer {
        final String handle;
        final EndpointObserver observer;
        volatile String remoteSdp;
        volatile String host;
        volatile int port;
        volatile StreamLink link;
        boolean connecting;

        Peer(String handle, EndpointObserver observer) {
            this.handle = handle;
            this.observer = observer;
        }
    }

    public SXRouter(String fieldTrials, boolean lowLatency) {
    }

    /** Without a remote description this side offers; with one it answers it. */
    public void callOrAnswer(XRTCConfigure configure, String remoteType, String remoteSdp, EndpointObserver observer) {
        Peer peer = new Peer(configure.getHandleId(), observer);
        peers.put(peer.handle, peer);
        peer.remoteSdp = remoteSdp;
        String type = remoteSdp == null ? "offer" : "answer";
        observer.onLocalDescription(peer.handle, type, describe(configure, type));
        observer.onIceCandidate(peer.handle, "0", 0, "candidate:1 1 tcp 1518280447 0.0.0.0 9 typ host tcptype active");
        connectWhenReady(peer);
    }

    private static String describe(XRTCConfigure configure, String type) {
        String codec = configure.isSupportAv1() ? "AV1" : configure.isSupportHevc() ? "H265" : "H264";
        return "v=0\r\no=- " + configure.getHandleId() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "a=setup:" + ("offer".equals(type) ? "actpass" : "active") + "\r\n"
                + "m=application 9 TCP/DTLS/SCTP webrtc-datachannel\r\na=mid:0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=recvonly\r\na=rtpmap:96 " + codec + "/90000\r\n"
                + "a=framerate:" + configure.getVideoFps() + "\r\n";
    }

    public void AddRemoteSdp(String handle, String type, String sdp) {
        Peer peer = peers.get(handle);
        if (peer != null) {
            peer.remoteSdp = sdp;
            connectWhenReady(peer);
        }
    }

    /** Takes the address of a host candidate ("candidate:F C tcp P ADDRESS PORT typ host ..."). */
    public void AddRemoteIceCandidate(String handle, String mid, int index, String candidate) {
        Peer peer = peers.get(handle);
        String[] parts = candidate.split(" ");
        if (peer == null || parts.length < 8 || !"host".equals(parts[7])) {
            return;
        }
        peer.host = parts[4];
        peer.port = Integer.parseInt(parts[5]);
        connectWhenReady(peer);
    }

    private void connectWhenReady(Peer peer) {
        synchronized (peer) {
            if (peer.remoteSdp == null || peer.host == null || peer.connecting) {
                return;
            }
            peer.connecting = true;
        }
        Thread connect = new Thread(() -> connect(peer), "stand-in-rtc-" + peer.handle);
        connect.setDaemon(true);
        connect.start();
    }

    private void connect(Peer peer) {
        EndpointObserver observer = peer.observer;
        try {
            peer.link = StreamLink.open(peer.host, peer.port, "rtc", peer.handle, new StreamLink.Receiver() {
                @Override
                public void onFrame(String label, byte[] payload) {
                    observer.onDataMessage(peer.handle, label, ByteBuffer.wrap(payload), true);
                }

                @Override
                public void onClosed() {
                    observer.onDataClosed(peer.handle, "control");
                    observer.onDataClosed(peer.handle, "move");
                    observer.onDisconnected(peer.handle);
                }
            });
        } catch (IOException e) {
            observer.onError(peer.handle, -1, e.getMessage());
            observer.onDisconnected(peer.handle);
            return;
        }
        if (peers.get(peer.handle) != peer) {
            peer.link.close();
            return;
        }
        observer.onConnected(peer.handle);
        observer.onDataOpened(peer.handle, "control");
        observer.onDataOpened(peer.handle, "move");
    }

    public void deliverData(String handle, String label, ByteBuffer data, long timestamp, long id) {
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        send(handle, label, bytes);
    }

    private void send(String handle, String label, byte[] bytes) {
        Peer peer = handle == null ? null : peers.get(handle);
        StreamLink link = peer == null ? null : peer.link;
        if (link == null) {
            return;
        }
        try {
            link.send(label, bytes);
        } catch (IOException e) {
            // the link's reader reports the end
        }
    }

    public void deleteEndpoint(String handle) {
        Peer peer = handle == null ? null : peers.remove(handle);
        if (peer != null && peer.link != null) {
            peer.link.close();
        }
    }

    public void dispose() {
        for (String handle : peers.keySet()) {
            deleteEndpoint(handle);
        }
    }

    /** The engine's frame-timing feedback for pacing, which the stand-in does not do. */
    public static void notifyDecodedFrame(String id, VideoFrameTiming timing, boolean lsPlotEnabled) {
    }

    public void notifyEnablePlot(String handle, boolean enable) {
        send(handle, "plot", new byte[]{(byte) (enable ? 1 : 0)});
    }

    public void requestKeyframe(String handle) {
        send(handle, "keyframe", new byte[0]);
    }

    public void sendAudioPcmData(String handle, ByteBuffer pcm, int sampleRate, int channels, int sampleSizeBits) {
        byte[] bytes = new byte[pcm.remaining()];
        pcm.get(bytes);
        send(handle, "audio", bytes);
    }

    /** The stand-in plays no audio, so there is nothing to mute. */
    public void setSpeakerMute(boolean mute) {
    }
}
