/*
 * Part of the stand-in cloud-game server (not the app's code): the access server's virtual pads.
 *   cmd 33 alloc {header, vpadId, slot, allocType} -> 34 {header, result, vpadId, dpadId (the slot), gameResource
 *          {vpadInfo: the pad with its cert}}: a pad the session already holds gets its cert again; any other
 *          request gets the session's next pad id (from 1)
 *   cmd 35 free {header, vpadId, dpadId} -> 36 {header, result}: the session's pad is freed; a pad it does not
 *          hold is refused (404)
 * A cert is made from the session and the pad (no secret behind it).
 */
package stubs.server.cloud;

import com.pb.nano.Zennorio;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VirtualPads {
    private static final Map<Integer, Set<Long>> HELD = new ConcurrentHashMap<>();
    private static final Map<Integer, AtomicInteger> NEXT = new ConcurrentHashMap<>();

    private VirtualPads() {
    }

    public static Zennorio.CGRspAllocVPad alloc(Zennorio.CGHeader reply, Zennorio.CGReqAllocVPad req, int ugid) {
        Set<Long> held = HELD.computeIfAbsent(ugid, u -> ConcurrentHashMap.newKeySet());
        long vpadId = held.contains(req.vpadId) ? req.vpadId : NEXT.computeIfAbsent(ugid, u -> new AtomicInteger()).incrementAndGet();
        held.add(vpadId);
        Zennorio.PadInfo pad = new Zennorio.PadInfo();
        pad.vpadId = vpadId;
        pad.dpadId = req.slot;
        pad.vpadCert = Integer.toHexString((ugid + ":" + vpadId).hashCode());
        Zennorio.CGRspAllocVPad rsp = new Zennorio.CGRspAllocVPad();
        rsp.header = reply;
        rsp.result = result(0, "ok");
        rsp.vpadId = vpadId;
        rsp.dpadId = req.slot;
        rsp.gameResource = new Zennorio.GameResource();
        rsp.gameResource.vpadInfo = new Zennorio.PadInfo[]{pad};
        return rsp;
    }

    public static Zennorio.CGRspFreeVPad free(Zennorio.CGHeader reply, Zennorio.CGReqFreeVPad req, int ugid) {
        Set<Long> held = HELD.get(ugid);
        Zennorio.CGRspFreeVPad rsp = new Zennorio.CGRspFreeVPad();
        rsp.header = reply;
        rsp.result = held != null && held.remove(req.vpadId) ? result(0, "ok") : result(404, "no pad " + req.vpadId);
        return rsp;
    }

    private static Zennorio.CommonResult result(int errcode, String message) {
        Zennorio.CommonResult result = new Zennorio.CommonResult();
        result.errcode = errcode;
        result.message = message;
        return result;
    }
}
