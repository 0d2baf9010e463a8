/*
 * Answers location requests with a recent cached fix, or by subscribing once to the first enabled
 * provider and sending its first update to every listener queued meanwhile. init must run before
 * any request, because requestLocation reads the context and system service it stores. The waiting
 * list and the pendingUpdates listener are shared between caller threads and the main looper, and
 * both are guarded by the waiting list's lock. release cancels the subscription and drops queued
 * listeners without calling them. It also clears the stored context, so init is needed again
 * afterwards.
 */
package com.draletro.core.inner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ErrorType;
import com.draletro.play.api.OnLocationListener;
import com.draletro.play.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location for the app (getLocation) and for the cloud game's GPS request: the last
 * known fix of the first enabled provider (GPS, network, passive), or else the next fix that
 * provider reports.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";
    /**
     * A last-known fix is used only if it is under one minute old; a fix from 90 seconds ago is
     * skipped and updates are requested instead.
     */
    private static final long MAX_FIX_AGE_MS = 60 * 1000;

    private static volatile com.draletro.core.inner.LocationManager instance;
    public static com.draletro.core.inner.LocationManager getInstance() { if (instance == null) { synchronized (LocationManager.class) { if (instance == null) instance = new LocationManager(); } } return instance; }

    private Context context;
    private android.location.LocationManager systemManager;
    /**
     * The single live subscription; while it is non-null a request is in flight and new callers
     * only join the waiting list.
     */
    private LocationListener pendingUpdates;
    private final List<OnLocationListener> waiting = new ArrayList<>();

    public void init(Context context) {
        // Keeping the application context avoids holding on to an activity.
        this.context = context.getApplicationContext();
        this.systemManager = (android.location.LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(OnLocationListener listener) {
        requestLocation(listener);
    }

    /** A fix that is not at hand arrives on the main looper. */
    public void requestLocation(final OnLocationListener listener) {
        // Either fine or coarse permission is enough; only when both are missing does the listener
        // get NO_PERMISSION.
        if (PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            VIULogger.water(VIULogger.WATER, TAG, "no location permission");
            listener.onError(ErrorType.NO_PERMISSION);
            return;
        }
        String provider = null;
        // The array order sets the preference: GPS wins whenever it is enabled, even if network is
        // also on.
        for (String p : new String[]{android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.PASSIVE_PROVIDER}) {
            if (systemManager != null && systemManager.isProviderEnabled(p)) {
                provider = p;
                break;
            }
        }
        if (provider == null) {
            VIULogger.water(VIULogger.WATER, TAG, "no location provider enabled");
            listener.onError(ErrorType.NO_PROVIDER);
            return;
        }
        // A null last-known location falls through to requesting updates.
        Location last = systemManager.getLastKnownLocation(provider);
        // Age is measured against wall-clock time, since Location.getTime is a UTC timestamp.
        if (last != null && System.currentTimeMillis() - last.getTime() < MAX_FIX_AGE_MS) {
            listener.onLocated((float) last.getLatitude(), (float) last.getLongitude(), last.getAccuracy());
            return;
        }
        // Captured in a final local so the anonymous listener can still unsubscribe after release
        // nulls the field.
        final android.location.LocationManager manager = systemManager;
        // Adding and checking under one lock means a caller either joins the current subscription
        // or starts exactly one new one.
        synchronized (waiting) {
            waiting.add(listener);
            if (pendingUpdates != null) {
                return;
            }
            pendingUpdates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unsubscribing on the first update means each subscription delivers at most
                    // one fix.
                    manager.removeUpdates(this);
                    List<OnLocationListener> targets;
                    synchronized (waiting) {
                        // An update arriving after release, or for a replaced subscription, is
                        // dropped instead of being delivered to a cleared list.
                        if (pendingUpdates != this) {
                            return;
                        }
                        pendingUpdates = null;
                        // Listeners are copied and called outside the lock, so a callback can call
                        // requestLocation again without joining this batch.
                        targets = new ArrayList<>(waiting);
                        waiting.clear();
                    }
                    // Every waiting listener gets the same fix, including callers that joined
                    // while the subscription was already in flight.
                    for (OnLocationListener target : targets) {
                        target.onLocated((float) location.getLatitude(), (float) location.getLongitude(), location.getAccuracy());
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            // Zero minimum time and distance ask for a fix as soon as the provider has one;
            // callbacks run on the main looper.
            manager.requestLocationUpdates(provider, 0L, 0f, pendingUpdates, Looper.getMainLooper());
        }
    }

    public void release() {
        synchronized (waiting) {
            if (pendingUpdates != null && systemManager != null) {
                // Updates already queued may still arrive; the identity check in onLocationChanged
                // discards them.
                systemManager.removeUpdates(pendingUpdates);
            }
            pendingUpdates = null;
            waiting.clear();
        }
        context = null;
        systemManager = null;
    }
}
