package com.lanvezo.ott.manager.authen;

public enum AuthenServiceBuilder {
    INSTANCE;

    /** params is unused: there is one auth client. */
    public IAuthenService BuildAuthenService(Object params) {
        return new AuthenService();
    }
}
