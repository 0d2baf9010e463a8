/*
 * Part of the stand-in cloud-game server (not the app's code): the LS's own stream statistics. It counts the
 * packets and bytes it sends on the streams, per second; the client's stat request (quality 54, cmd 4, once a
 * second) is answered with the seconds finished since the last answer: cmd 1 render fps (the packets its
 * stream produced), cmd 2 send fps (the packets that went out) and cmd 3 send bitrate (kbps), one value each.
 */
package stubs.server.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public final class LsStats {
    /** Second (since the epoch) -> {packets made, packets sent, bytes sent}. */
    private static final ConcurrentSkipListMap<Long, long[]> SECONDS = new ConcurrentSkipListMap<>();
    private static volatile long answeredUpTo;

    private LsStats() {
    }

    public static void reset() {
        SECONDS.clear();
        answeredUpTo = 0;
    }

    /** A packet the server made and sent on that many streams (0: no stream was open). */
    public static void sent(byte[] packet, int streams) {
        long[] second = SECONDS.computeIfAbsent(System.currentTimeMillis() / 1000, s -> new long[3]);
        synchronized (second) {
            second[0]++;
            second[1] += streams;
            second[2] += (long) packet.length * streams;
        }
    }

    /** The answers to a stat request (none to another packet): the finished seconds not answered yet. */
    public static List<byte[]> answer(ControlPackets.Packet request) {
        List<byte[]> out = new ArrayList<>();
        if (!"stat".equals(request.kind) || !Integer.valueOf(4).equals(request.get("cmd"))) return out;
        long now = System.currentTimeMillis() / 1000;
        long from = answeredUpTo > 0 ? answeredUpTo : SECONDS.isEmpty() ? now : SECONDS.firstKey();
        from = Math.max(from, now - 60);
        int count = (int) Math.max(0, now - from);
        int[] made = new int[count], sentFps = new int[count], kbps = new int[count];
        for (int i = 0; i < count; i++) {
            long[] second = SECONDS.remove(from + i);
            if (second == null) continue;
            made[i] = (int) second[0];
            sentFps[i] = (int) second[1];
            kbps[i] = (int) (second[2] * 8 / 1000);
        }
        SECONDS.headMap(now - 60).clear();
        answeredUpTo = now;
        if (count == 0) return out;
        long seq = ((Number) request.get("seq")).longValue();
        long time = from * 1000;
        out.add(ControlPackets.qualityStat(1, seq, time, made));
        out.add(ControlPackets.qualityStat(2, seq, time, sentFps));
        out.add(ControlPackets.qualityStat(3, seq, time, kbps));
        return out;
    }
}
