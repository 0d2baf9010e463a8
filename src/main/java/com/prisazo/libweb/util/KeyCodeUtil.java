package com.prisazo.libweb.util;

import android.view.KeyEvent;

/**
 * Key groups the web container treats alike.
 */
public class KeyCodeUtil {

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }
}
