package com.lanvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.ott.auth.AuthSdk;

import java.util.function.BooleanSupplier;

import stubs.server.StandIns;

/** Starts the auth and log SDKs as TVApp does, on the stand-ins; waits for their background work. */
public final class LanvezoTestEnv {
    public static void start(Application app) {
        StandIns.startAll();
        // the log SDK trusts only its bundled roots, which hold the stand-ins' root (assets/blogassets/root.cer)
        BGlobal.httpConfig = app;
        AuthSdk.init(app, true, "AA:BB:CC:DD:EE:FF", "imei-1", "OEM", "tv", "box");
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
