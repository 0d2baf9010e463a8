/*
 * Part of the stand-in cloud-game server (not the app's code): the access server's session options and spare
 * LS addresses.
 *   cmd 53 set {header, sessionOption} -> 54 {header, result}: kept for the session (the header's ugid); a
 *          negative value, or an inactivity alert after the inactivity timeout, is refused (400). From then on
 *          the server watches the client's input on the stream: after inactiveAlert seconds without any it
 *          sends game status 9 (idle), after inactiveTimeout seconds game status 12 (input timeout, the
 *          session ends); each input starts the count again
 *   cmd 51 get {header, key} -> 52 {header, result, sessionOption}: what the session set, else the server's
 *          defaults (heartbeat 60 s, idle alert at 8 minutes, idle timeout at 10)
 *   cmd 65 spare addresses {header, url (the LS the client could not reach)} -> 66 {header, result (gerrcode
 *          5700300), resourceAddresses}: the server's own LS; after three asks in one session, 5700302 (the most
 *          it gives)
 */
package stubs.server.cloud;

import com.pb.nano.Zennorio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.CloudGameServer;

public final class SessionOptions {
    private static final int MAX_SPARE_ASKS = 3;
    private static final Map<Integer, Zennorio.SessionOption> OPTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> SPARE_ASKS = new ConcurrentHashMap<>();
    private static final Map<Integer, ScheduledFuture<?>[]> WATCHES = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in session timeout");
        thread.setDaemon(true);
        return thread;
    });

    private SessionOptions() {
    }

    /** Forgets every session's options and spare-address asks. */
    public static void reset() {
        OPTIONS.clear();
        SPARE_ASKS.clear();
        for (Integer ugid : WATCHES.keySet()) cancel(ugid);
    }

    /** Input from the client on the stream: each session's inactivity count starts again. */
    public static void input() {
        for (Integer ugid : OPTIONS.keySet()) watch(ugid);
    }

    private static void watch(int ugid) {
        cancel(ugid);
        Zennorio.SessionOption option = OPTIONS.get(ugid);
        if (option == null || option.inactiveTimeout <= 0) return;
        ScheduledFuture<?> alert = option.inactiveAlert > 0 && option.inactiveAlert < option.inactiveTimeout
                ? TIMER.schedule(() -> CloudGameServer.notifyGameStatus(9), option.inactiveAlert, TimeUnit.SECONDS) : null;
        ScheduledFuture<?> end = TIMER.schedule(() -> {
            OPTIONS.remove(ugid);
            CloudGameServer.notifyGameStatus(12);
        }, option.inactiveTimeout, TimeUnit.SECONDS);
        WATCHES.put(ugid, new ScheduledFuture<?>[]{alert, end});
    }

    private static void cancel(int ugid) {
        ScheduledFuture<?>[] watch = WATCHES.remove(ugid);
        if (watch == null) return;
        for (ScheduledFuture<?> future : watch) {
            if (future != null) future.cancel(false);
        }
    }

    /** The answer to a set (53) for the session ugid. */
    public static Zennorio.CGRspSetSessionOption set(Zennorio.CGHeader header, Zennorio.SessionOption option, int ugid) {
        Zennorio.CGRspSetSessionOption rsp = new Zennorio.CGRspSetSessionOption();
        rsp.header = header;
        boolean valid = option != null && option.heartbeatTimeout >= 0 && option.inactiveAlert >= 0
                && option.roomHeartbeatTimeout >= 0 && option.inactiveTimeout >= option.inactiveAlert;
        if (valid) {
            OPTIONS.put(ugid, option);
            watch(ugid);
        }
        rsp.result = result(valid ? 0 : 400, valid ? "ok" : "bad session option", 0);
        return rsp;
    }

    /** The answer to a get (51): the session's options, else the defaults. */
    public static Zennorio.CGRspSessionOption get(Zennorio.CGHeader header, int ugid) {
        Zennorio.CGRspSessionOption rsp = new Zennorio.CGRspSessionOption();
        rsp.header = header;
        rsp.result = result(0, "ok", 0);
        Zennorio.SessionOption option = OPTIONS.get(ugid);
        if (option == null) {
            option = new Zennorio.SessionOption();
            option.heartbeatTimeout = 60;
            option.inactiveAlert = 480;
            option.inactiveTimeout = 600;
        }
        rsp.sessionOption = option;
        return rsp;
    }

    /** The answer to a spare-address request (65): the LS given, while the session has asks left. */
    public static Zennorio.CGRspAllocSpareAddress spare(Zennorio.CGHeader header, int ugid, Zennorio.ResourceAddress ls) {
        Zennorio.CGRspAllocSpareAddress rsp = new Zennorio.CGRspAllocSpareAddress();
        rsp.header = header;
        if (SPARE_ASKS.merge(ugid, 1, Integer::sum) > MAX_SPARE_ASKS) {
            rsp.result = result(0, "spare addresses used up", 5700302);
        } else {
            rsp.result = result(0, "ok", 5700300);
            rsp.resourceAddresses = new Zennorio.ResourceAddress[]{ls};
        }
        return rsp;
    }

    static Zennorio.CommonResult result(int errcode, String message, int gerrcode) {
        Zennorio.CommonResult result = new Zennorio.CommonResult();
        result.errcode = errcode;
        result.message = message;
        result.gerrcode = gerrcode;
        return result;
    }
}
