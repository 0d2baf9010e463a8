package com.prisazo.base.game;

/**
 * 资源 id
 */
public final class R {

    private R() {

    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class drawable {
        private drawable() {
        }

        public static int close_icon = 2131165307;

    }
}
