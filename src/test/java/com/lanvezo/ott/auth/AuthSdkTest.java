/*
 * Runs AuthSdk against AuthServer. When the server refuses device activation, initSyncLogin
 * reports AuthServer.NOT_ACTIVATED, init stays unsuccessful, and authUser answers at once with a
 * message and makes no request. When the context reports another package name, initSyncLogin fails
 * with -1 before any request is made.
 */
package com.lanvezo.ott.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.lanvezo.LanvezoTestEnv;
import com.lanvezo.ott.beans.BesTVResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class AuthSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from LanvezoTestEnv.start, so AuthSdk is already initialised with MAC
        // AA:BB:CC:DD:EE:FF.
        LanvezoTestEnv.start(app);
    }

    @Test
    public void deviceActivationIsRefusedAndBlocksUserAuth() {
        BesTVResult[] got = new BesTVResult[2];
        AuthSdk.initSyncLogin(r -> got[0] = r);
        LanvezoTestEnv.await(() -> got[0] != null);
        assertEquals(AuthServer.NOT_ACTIVATED, got[0].getResultCode());
        // The refusal message must name the MAC without its colons, AA:BB:CC:DD:EE:FF becoming
        // AABBCCDDEEFF.
        assertTrue(got[0].getResultMsg(), got[0].getResultMsg().contains("AABBCCDDEEFF"));
        assertFalse(AuthSdk.isInitSuccess());
        assertEquals(AuthServer.NOT_ACTIVATED, AuthSdk.deviceReport().getResultCode());

        // got[1] is read straight after authUser without waiting, so its callback must fire inside
        // the call, and the request count must not change.
        int asked = AuthServer.REQUESTS.size();
        AuthSdk.authUser(new com.lanvezo.ott.beans.AuthUser(), 1000, r -> got[1] = r);
        assertEquals("设备报备失败", got[1].getResultMsg());
        assertEquals(asked, AuthServer.REQUESTS.size());
    }

    @Test
    public void wrongPackageStopsBeforeTheServer() {
        // A wrapper that reports another package name and returns itself as application context,
        // so getApplicationContext does not lead back to the real package name.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        int asked = AuthServer.REQUESTS.size();
        AuthSdk.init(other, true, "AA:BB:CC:DD:EE:FF", "imei", "oem", "tv", "box");
        BesTVResult[] got = new BesTVResult[1];
        AuthSdk.initSyncLogin(r -> got[0] = r);
        // The result is read without waiting, so the refusal is delivered inside initSyncLogin
        // itself.
        assertEquals(-1, got[0].getResultCode());
        assertEquals(asked, AuthServer.REQUESTS.size());
    }
}
