/*
 * Part of the stand-in cloud-game server (not the app's code): the access server's virtual pads (vPads).
 *   cmd 33 alloc {header, vpadId, slot, allocType} -> 34 {header, result, vpadId}: the lowest vPad id (from 1)
 *          that the session (the header's ugid) does not hold, bound to no device pad (dpadId 0); once the
 *          session holds its limit of pads (MAX_PADS), the request is refused
 *   cmd 35 free {header, vpadId, dpadId} -> 36 {header, result}: the session's pad is released (recorded);
 *          a pad the session does not hold is refused with gerrcode 10001 (not allocated)
 *   cmd 43 recycle {header, vpadId, recycleTime} -> 44 {header, result}: the session's pad is released, recorded
 *          with the time the client gave; a pad it does not hold is refused as for free
 */
package stubs.server.cloud;

import com.pb.nano.Zennorio;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.CloudGameServer;

public final class VirtualPads {
    /** The pads one session may hold at once. */
    public static final int MAX_PADS = 4;
    /** gerrcode of a free or recycle of a pad the session does not hold. */
    private static final int NOT_ALLOCATED = 10001;
    private static final Map<Integer, Set<Long>> HELD = new ConcurrentHashMap<>();

    private VirtualPads() {
    }

    /** Forgets every session's pads. */
    public static void reset() {
        HELD.clear();
    }

    private static Set<Long> held(int ugid) {
        return HELD.computeIfAbsent(ugid, id -> ConcurrentHashMap.newKeySet());
    }

    /** The answer to an alloc (33) for the session ugid. */
    public static Zennorio.CGRspAllocVPad alloc(Zennorio.CGHeader header, Zennorio.CGReqAllocVPad req, int ugid) {
        Zennorio.CGRspAllocVPad rsp = new Zennorio.CGRspAllocVPad();
        rsp.header = header;
        Set<Long> held = held(ugid);
        synchronized (held) {
            long id = 1;
            while (held.contains(id)) id++;
            if (id > MAX_PADS) {
                rsp.result = SessionOptions.result(1, "the session holds its " + MAX_PADS + " pads", 0);
            } else {
                held.add(id);
                rsp.vpadId = id;
                rsp.result = SessionOptions.result(0, "ok", 0);
            }
        }
        CloudGameServer.received().add("access alloc vpad ugid=" + ugid + " asked " + req.vpadId + " slot " + req.slot
                + (rsp.result.errcode == 0 ? " -> " + rsp.vpadId : " refused"));
        return rsp;
    }

    /** The answer to a free (35) for the session ugid. */
    public static Zennorio.CGRspFreeVPad free(Zennorio.CGHeader header, Zennorio.CGReqFreeVPad req, int ugid) {
        Zennorio.CGRspFreeVPad rsp = new Zennorio.CGRspFreeVPad();
        rsp.header = header;
        rsp.result = release(ugid, req.vpadId, "free vpad " + req.vpadId);
        return rsp;
    }

    /** The answer to a recycle (43) for the session ugid. */
    public static Zennorio.CGRspRecycleVPad recycle(Zennorio.CGHeader header, Zennorio.CGReqRecycleVPad req, int ugid) {
        Zennorio.CGRspRecycleVPad rsp = new Zennorio.CGRspRecycleVPad();
        rsp.header = header;
        rsp.result = release(ugid, req.vpadId, "recycle vpad " + req.vpadId + " after " + req.recycleTime);
        return rsp;
    }

    private static Zennorio.CommonResult release(int ugid, long vpadId, String what) {
        boolean held = held(ugid).remove(vpadId);
        CloudGameServer.received().add("access " + what + " ugid=" + ugid + (held ? "" : " (not allocated)"));
        return held ? SessionOptions.result(0, "ok", 0) : SessionOptions.result(1, "vPad " + vpadId + " not allocated", NOT_ALLOCATED);
    }
}
