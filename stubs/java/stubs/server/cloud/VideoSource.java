/*
 * Part of the stand-in cloud-game server (not the app's code): the game's video. A game and its encoder are not
 * rebuilt: once an RTC stream opens, the server sends it a synthetic H.264 stream in Annex B, one access unit a frame
 * at the stream's frame rate (30), a key frame (SPS, PPS, IDR slice) every 60 frames and on the client's "keyframe"
 * request, P slices between. Each slice carries its picture's luma value as its second byte (the frame index,
 * modulo 256), which the device decoder stand-in of the tests shows as a flat picture. The client's resolution
 * and frame-rate packets (control packets 82, 81) change what it sends from the next frame on (the resolution,
 * rounded down to even sides, with a key frame). badFrames(n) makes the next n frames broken key frames (the start code lost: a corrupted
 * bitstream that a decoder cannot skip while it waits for a key frame).
 * Each frame goes out on the stream link as label "video": index u32, key u8, width u16, height u16, the wall
 * clock in ms when it was sent i64 (all big-endian), then the access unit.
 */
package stubs.server.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoSource {
    public static final int KEY_INTERVAL = 60;
    private static final byte[] SPS = {0x67, 0x42, 0x00, 0x1f, (byte) 0xe9, 0x05};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    /** Where one stream's frames go. */
    public interface Sink {
        void send(String label, byte[] payload) throws IOException;
    }

    private static final Map<String, Source> sources = new ConcurrentHashMap<>();
    private static final AtomicInteger badFrames = new AtomicInteger();

    private VideoSource() {
    }

    /** One RTC stream's video: its own frame index, size and rate. */
    private static final class Source {
        final String id;
        final Sink sink;
        final ScheduledExecutorService timer;
        volatile int width = 1280;
        volatile int height = 720;
        volatile int fps = 30;
        volatile boolean keyWanted = true;
        int index;
        int frames;
        int keyFrames;
        int broken;
        long bytes;

        Source(String id, Sink sink) {
            this.id = id;
            this.sink = sink;
            this.timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "stand-in-video-" + id);
                thread.setDaemon(true);
                return thread;
            });
        }

        /** Sends the next frame and schedules the one after it at the current frame rate. */
        void next() {
            boolean bad = badFrames.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
            boolean key = bad || keyWanted || index % KEY_INTERVAL == 0;
            int luma = index & 0xff;
            byte[] unit = key ? units(SPS, PPS, slice(0x65, luma)) : units(slice(0x41, luma));
            if (bad) {
                unit = Arrays.copyOfRange(unit, 4, unit.length);
            }
            ByteBuffer frame = ByteBuffer.allocate(17 + unit.length);
            frame.putInt(index).put((byte) (key ? 1 : 0)).putShort((short) width).putShort((short) height)
                    .putLong(System.currentTimeMillis()).put(unit);
            try {
                sink.send("video", frame.array());
            } catch (IOException e) {
                timer.shutdown();
                return;
            }
            synchronized (this) {
                index++;
                frames++;
                bytes += unit.length;
                if (key) keyFrames++;
                if (bad) broken++;
            }
            if (key && !bad) keyWanted = false;
            timer.schedule(this::next, 1000 / fps, TimeUnit.MILLISECONDS);
        }

        synchronized String summary() {
            return id + ": " + frames + " frames (" + keyFrames + " key, " + broken + " broken), " + bytes
                    + " bytes, now " + width + "x" + height + " at " + fps + " fps";
        }
    }

    /** An RTC stream opened: its video starts. */
    public static void start(String id, Sink sink) {
        Source source = new Source(id, sink);
        Source old = sources.put(id, source);
        if (old != null) old.timer.shutdownNow();
        source.timer.execute(source::next);
    }

    /** The stream closed: its video stops (what it sent stays in the summary). */
    public static void stop(String id) {
        Source source = sources.get(id);
        if (source != null) source.timer.shutdown();
    }

    /** A request the client's engine sent on the stream (label "keyframe": the next frame is a key frame). */
    public static void requested(String label) {
        if (!"keyframe".equals(label)) return;
        for (Source source : sources.values()) source.keyWanted = true;
    }

    /** A control packet from the client: resolution (82) and frame rate (81) change the video it gets. */
    public static void apply(ControlPackets.Packet packet) {
        if (packet.type != ControlPackets.CONTROL) return;
        for (Source source : sources.values()) {
            if (packet.packetType == 82) {
                // 4:2:0 pictures have even sides: an encoder rounds an odd request down
                source.width = (Integer) packet.get("width") & ~1;
                source.height = (Integer) packet.get("height") & ~1;
                source.keyWanted = true;
            } else if (packet.packetType == 81 && (Integer) packet.get("fps") > 0) {
                source.fps = (Integer) packet.get("fps");
            }
        }
    }

    /** The next n frames sent (on any stream) are broken key frames. */
    public static void badFrames(int n) {
        badFrames.addAndGet(n);
    }

    /** Frames sent so far, all streams together. */
    public static int framesSent() {
        int frames = 0;
        for (Source source : sources.values()) {
            synchronized (source) {
                frames += source.frames;
            }
        }
        return frames;
    }

    /** What each stream's video sent so far. */
    public static String summary() {
        StringBuilder out = new StringBuilder("video sent:");
        for (Source source : sources.values()) out.append("\n  ").append(source.summary());
        return sources.isEmpty() ? "video sent: none" : out.toString();
    }

    private static byte[] slice(int header, int luma) {
        byte[] nal = new byte[40];
        Arrays.fill(nal, (byte) 0x11);
        nal[0] = (byte) header;
        nal[1] = (byte) luma;
        return nal;
    }

    private static byte[] units(byte[]... nals) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : nals) {
            out.write(new byte[]{0, 0, 0, 1}, 0, 4);
            out.write(nal, 0, nal.length);
        }
        return out.toByteArray();
    }
}
