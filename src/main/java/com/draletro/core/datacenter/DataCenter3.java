/*
 * Keeps one process-wide set of six data holders: session, network, control, player, stream data
 * and stream settings. They sit behind a lazily created singleton. getInstance builds the instance
 * with double-checked locking on the class lock, and the constructor creates all six holders at
 * once. releaseInstance resets every holder in place through releaseAll and then drops the
 * singleton, so the next getInstance starts from new holders. The holder getters and releaseAll
 * synchronize on the same class object as getInstance.
 */
package com.draletro.core.datacenter;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;

public class DataCenter3 {

    /**
     * Every holder field is volatile so that the lock-free null check in its getter sees a fully
     * constructed object once another thread has assigned it.
     */
    private volatile PlayerData player;
    private volatile DataCenter2 session;
    private volatile DataCenter control;
    private volatile StreamData streamData;
    private volatile StreamSettings settings;
    /**
     * volatile is what double-checked locking in getInstance relies on. Without it, a thread could
     * see a non-null reference to a DataCenter3 whose constructor has not finished.
     */
    private static volatile DataCenter3 instance;
    private volatile DataCenter4 network;

    private DataCenter3() {
        session = new DataCenter2();
        network = new DataCenter4();
        control = new DataCenter();
        player = new PlayerData();
        streamData = new StreamData();
        settings = new StreamSettings();
    }

    public static DataCenter3 getInstance() {
        if (instance == null) {
            synchronized (DataCenter3.class) {
                if (instance == null) {
                    VIULogger.water(Log.DEBUG, "DataCenter", "API-> createInstance");
                    instance = new DataCenter3();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the holders through releaseAll before clearing the reference. Code that kept a holder
     * from the old instance therefore sees reset contents, while the next getInstance builds a new
     * DataCenter3 with new holders.
     */
    public static void releaseInstance() {
        synchronized (DataCenter3.class) {
            if (instance != null) {
                VIULogger.water(Log.DEBUG, "DataCenter", "API-> releaseInstance");
                instance.releaseAll();
                instance = null;
            }
        }
    }

    /**
     * The constructor fills every holder and nothing in this class sets one back to null, so the
     * locked branch runs only if the field is null. It shares the class lock with getInstance and
     * releaseAll, so a holder is never created while a reset is in progress.
     */
    public DataCenter getControl() {
        if (control == null) {
            synchronized (DataCenter3.class) {
                if (control == null) {
                    control = new DataCenter();
                }
            }
        }
        return control;
    }

    public PlayerData getPlayer() {
        if (player == null) {
            synchronized (DataCenter3.class) {
                if (player == null) {
                    player = new PlayerData();
                }
            }
        }
        return player;
    }


    public DataCenter2 getSession() {
        if(session == null) {
            synchronized (DataCenter3.class) {
                if(session == null) {
                    session = new DataCenter2();
                }
            }
        }
        return session;
    }

    public StreamSettings getSettings() {
        if (settings == null) {
            synchronized (DataCenter3.class) {
                if (settings == null) {
                    settings = new StreamSettings();
                }
            }
        }
        return settings;
    }

    public StreamData getStreamData() {
        if (streamData == null) {
            synchronized (DataCenter3.class) {
                if (streamData == null) {
                    streamData = new StreamData();
                }
            }
        }
        return streamData;
    }

    public DataCenter4 getNetwork() {
        if (network == null) {
            synchronized (DataCenter3.class) {
                if (network == null) {
                    network = new DataCenter4();
                }
            }
        }
        return network;
    }

    /**
     * Keeps the same holder objects and only resets their contents, unlike releaseInstance, which
     * also discards the singleton. Holding the class lock keeps the getters from creating a holder
     * halfway through the resets.
     */
    public void releaseAll() {
        synchronized (DataCenter3.class) {
            if (session != null) session.resetSession();
            if (network != null) network.reset();
            if (control != null) control.reset();
            if (player != null) player.reset();
            if (streamData != null) streamData.resetDefaults();
            if (settings != null) settings.resetState();
        }
    }

    // Second names that callers in other packages use for the same six parts.
    public DataCenter2 getSessionData() {
        return getSession();
    }

    public DataCenter2 getSessionInfo() {
        return getSession();
    }

    public DataCenter2 getLaunchInfo() {
        return getSession();
    }

    public DataCenter2 getServerConfig() {
        return getSession();
    }

    public DataCenter getAppConfig() {
        return getControl();
    }

    public DataCenter getAppInfo() {
        return getControl();
    }

    public DataCenter getEnvConfig() {
        return getControl();
    }

    public DataCenter2 getStreamInfo() {
        return getSession();
    }

    public StreamSettings getConfig() {
        return getSettings();
    }

    public StreamSettings getDebugConfig() {
        return getSettings();
    }

    public StreamSettings getRtcSettings() {
        return getSettings();
    }

    public StreamSettings getStreamSetting() {
        return getSettings();
    }

    public DataCenter4 getDeviceState() {
        return getNetwork();
    }
}
