package io.welvilio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.cloud.StreamLink;

// Stand-in for the RTC engine's router (native, not in the tree; README "Stand-ins"). It keeps one endpoint per
// signalling handle: callOrAnswer makes the local description (an offer, or the answer to the remote one) from the
// configuration and this side's candidate; once the remote description and a remote candidate are in, it connects
// to the candidate's address (stubs.server.cloud.StreamLink), reports the peer connected and opens the data
// channels "control" and "move", whose bytes it carries both ways. The server's "video" frames (an access unit with
// its index, type, size and send time, stubs.server.cloud.VideoSource) go to the observer's decoder (init at the
// first, release with the endpoint), and once a second a stats sample measured from them: bitrate, received and
// decoded frame rates, decode time, the loss of frame indexes, and a round trip of twice the frames' transit time
// (both ends share this JVM's clock). It has no audio; it keeps whether the speaker is muted (speakerMuted).
public class SXRouter {
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    /** Per handle: frames decoded, and their decode time in ms, as the decoder reports them (notifyDecodedFrame). */
    private static final Map<String, AtomicInteger> decodedFrames = new ConcurrentHashMap<>();
    private static final Map<String, AtomicLong> decodeMs = new ConcurrentHashMap<>();
    /** Per handle: when each frame (by RTP time stamp) was handed to the decoder, in ms of the RTC clock. */
    private static final Map<String, Map<Long, Long>> handedAt = new ConcurrentHashMap<>();

    private static final class Peer {
        final String handle;
        final EndpointObserver observer;
        volatile String remoteSdp;
        volatile String host;
        volatile int port;
        volatile StreamLink link;
        boolean connecting;
        final String codec;
        /** Media flows once the peer is reported connected. */
        final CountDownLatch connected = new CountDownLatch(1);
        boolean videoStarted;
        long windowStart;
        int windowFrames;
        long windowBytes;
        long windowTransitMs;
        int windowFirstIndex = -1;
        int lastIndex;

        Peer(String handle, EndpointObserver observer, String codec) {
            this.handle = handle;
            this.observer = observer;
            this.codec = codec;
        }
    }

    public SXRouter(String fieldTrials, boolean lowLatency) {
        speakerMuted = false;
    }

    /** Without a remote description this side offers; with one it answers it. */
    public void callOrAnswer(XRTCConfigure configure, String remoteType, String remoteSdp, EndpointObserver observer) {
        Peer peer = new Peer(configure.getHandleId(), observer, codecOf(configure));
        peers.put(peer.handle, peer);
        peer.remoteSdp = remoteSdp;
        String type = remoteSdp == null ? "offer" : "answer";
        observer.onLocalDescription(peer.handle, type, describe(configure, type));
        observer.onIceCandidate(peer.handle, "0", 0, "candidate:1 1 tcp 1518280447 0.0.0.0 9 typ host tcptype active");
        connectWhenReady(peer);
    }

    private static String codecOf(XRTCConfigure configure) {
        return configure.isSupportAv1() ? "AV1" : configure.isSupportHevc() ? "H265" : "H264";
    }

    private static String describe(XRTCConfigure configure, String type) {
        String codec = codecOf(configure);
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
                    if ("video".equals(label)) {
                        video(peer, ByteBuffer.wrap(payload));
                    } else {
                        observer.onDataMessage(peer.handle, label, ByteBuffer.wrap(payload), true);
                    }
                }

                @Override
                public void onClosed() {
                    releaseVideo(peer);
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
        peer.connected.countDown();
    }

    /** One frame of the server's video: to the decoder, and into this second's stats. */
    private static void video(Peer peer, ByteBuffer frame) {
        int index = frame.getInt();
        boolean key = frame.get() == 1;
        int width = frame.getShort() & 0xffff;
        int height = frame.getShort() & 0xffff;
        long sentMs = frame.getLong();
        ByteBuffer unit = frame.slice();
        int size = unit.remaining();
        try {
            if (!peer.connected.await(3, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (peer) {
            if (!peer.videoStarted) {
                peer.videoStarted = true;
                peer.windowStart = now;
                decodedFrames.put(peer.handle, new AtomicInteger());
                decodeMs.put(peer.handle, new AtomicLong());
                handedAt.put(peer.handle, new ConcurrentHashMap<>());
                peer.observer.onVideoDecodeInit(peer.handle, new VideoDecoderSettings(width, height),
                        new VideoCodecInfo(peer.codec), new VideoDecoderCallback(peer.handle));
            }
        }
        EncodedImage image = new EncodedImage(unit, width, height, TimestampAligner.getRtcTimeNanos(),
                key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta);
        handedAt.get(peer.handle).put(image.getRtpTimestamp(), image.captureTimeNs / 1_000_000);
        peer.observer.onVideoDecodeFrame(peer.handle, image);
        Stats stats = null;
        synchronized (peer) {
            if (peer.windowFirstIndex < 0) peer.windowFirstIndex = index;
            peer.lastIndex = index;
            peer.windowFrames++;
            peer.windowBytes += size;
            peer.windowTransitMs += now - sentMs;
            long elapsed = now - peer.windowStart;
            if (elapsed >= 1000) {
                int expected = peer.lastIndex - peer.windowFirstIndex + 1;
                int decoded = decodedFrames.get(peer.handle).getAndSet(0);
                long decodeTime = decodeMs.get(peer.handle).getAndSet(0);
                long bitrate = peer.windowBytes * 8 * 1000 / elapsed;
                int recvFps = (int) (peer.windowFrames * 1000L / elapsed);
                int decodedFps = (int) (decoded * 1000L / elapsed);
                stats = new Stats(2 * peer.windowTransitMs / peer.windowFrames,
                        expected > peer.windowFrames ? (expected - peer.windowFrames) / (double) expected : 0,
                        bitrate, new VideoRecvStats(bitrate, bitrate, recvFps, decodedFps, decodedFps,
                        decoded > 0 ? (int) (decodeTime / decoded) : 0), new AudioRecvStats(0));
                peer.windowStart = now;
                peer.windowFrames = 0;
                peer.windowBytes = 0;
                peer.windowTransitMs = 0;
                peer.windowFirstIndex = -1;
            }
        }
        if (stats != null) {
            peer.observer.onStatsReady(peer.handle, "video", stats);
        }
    }

    private static void releaseVideo(Peer peer) {
        synchronized (peer) {
            if (!peer.videoStarted) {
                return;
            }
            peer.videoStarted = false;
        }
        peer.observer.onVideoDecodeRelease(peer.handle);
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
        if (peer != null) {
            releaseVideo(peer);
        }
    }

    public void dispose() {
        for (String handle : peers.keySet()) {
            deleteEndpoint(handle);
        }
    }

    /** The engine's frame-timing feedback (no pacing here): counts the decoded frame and its decode time. */
    public static void notifyDecodedFrame(String id, VideoFrameTiming timing, boolean lsPlotEnabled) {
        AtomicInteger decoded = decodedFrames.get(id);
        Map<Long, Long> handed = handedAt.get(id);
        Long start = handed == null ? null : handed.remove(timing.getRtpTimestamp());
        if (decoded == null || start == null) {
            return;
        }
        decoded.incrementAndGet();
        decodeMs.get(id).addAndGet(Math.max(0, timing.getDecodeEndMs() - start));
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

    private static volatile boolean speakerMuted;

    /** The stand-in plays no audio; it keeps the speaker's state for a run or a test to read. */
    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
    }

    public static boolean speakerMuted() {
        return speakerMuted;
    }
}
