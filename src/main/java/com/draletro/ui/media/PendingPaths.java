/*
 * Keeps a process-wide, thread-safe set of pending paths and tests whether a path or display name
 * carries the ".pending-" marker.
 */
package com.draletro.ui.media;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pending 文件
 */
public final class PendingPaths {

    /**
     * Backed by a ConcurrentHashMap, so threads can add and remove without extra locking, and null
     * or empty paths are never stored.
     */
    public static final Set<String> pendingPaths = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * The check looks only at the text and does not consult pendingPaths.
     */
    public static boolean isPending(String path, String displayName) {
        // 路径或显示名中包含 .pending- 即视为 pending
        return !TextUtils.isEmpty(path) && path.contains(".pending-")
                || !TextUtils.isEmpty(displayName) && displayName.contains(".pending-");
    }

    public static void removePending(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        pendingPaths.remove(path);
    }

    public static boolean addPending(String pendingPath) {
        if (TextUtils.isEmpty(pendingPath)) {
            return false;
        }
        // Returns false when the path was already in the set.
        return pendingPaths.add(pendingPath);
    }
}
