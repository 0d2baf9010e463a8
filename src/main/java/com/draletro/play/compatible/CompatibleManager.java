/*
 * Lazy double-checked singleton; setBizId stores the value as given, null included.
 */
package com.draletro.play.compatible;

/** The business the SDK was initialised for. */
public class CompatibleManager {
    /**
     * Written by setBizId without locking.
     */
    private String bizId;
    private static volatile CompatibleManager instance;

    public static CompatibleManager getInstance() {
        if (instance == null) {
            synchronized (CompatibleManager.class) {
                if (instance == null) instance = new CompatibleManager();
            }
        }
        return instance;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
