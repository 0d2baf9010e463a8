package com.lanvezo.ott.authen.cache;

/** Auth state of this process: set by the auth client when open or login succeed. */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private boolean firstRun;
    private boolean opened;
    private boolean logined;

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
