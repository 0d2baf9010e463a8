package com.lanvezo.ott.auth.global;

import android.content.Context;

/** The application context, set by AuthSdk.init. */
public class GlobalContext {
    public static Context context;
}
