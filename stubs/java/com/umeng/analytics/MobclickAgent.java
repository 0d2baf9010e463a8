/*
 * Stand-in (README, "Stand-ins") for the Umeng analytics SDK's event API, called members only (see UMConfigure):
 * keeps the page mode, the signed-in account, the custom events and the kill notice it is given; sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static volatile PageMode pageMode;
    /** the account signed in, null when none */
    public static volatile String profileId;
    public static volatile boolean processKilled;
    /** custom events, oldest first: the event id, then its attributes */
    public static final List<Map.Entry<String, Map<String, Object>>> EVENTS = new CopyOnWriteArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onKillProcess(Context context) {
        processKilled = true;
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        if (eventId == null || eventId.isEmpty()) return;
        Map<String, Object> copy = attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes);
        EVENTS.add(new java.util.AbstractMap.SimpleImmutableEntry<>(eventId, copy));
    }
}
