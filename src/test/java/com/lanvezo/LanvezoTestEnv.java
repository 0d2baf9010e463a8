package com.lanvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.net.LogUploader;
import com.lanvezo.ott.auth.AuthSdk;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.server.StandIns;

/** Starts the auth and log SDKs as TVApp does, on the stand-ins; waits for their background work. */
public final class LanvezoTestEnv {
    public static void start(Application app) {
        StandIns.startAll();
        // the log SDK trusts only its bundled roots (absent here): trust the stand-ins' certificate instead
        BGlobal.httpConfig = app;
        LogUploader.httpClient = new OkHttpClient();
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
