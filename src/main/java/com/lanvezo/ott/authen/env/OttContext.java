/*
 * Singleton that reads its values from other holders instead of storing them. The context comes
 * from GlobalContext, the MAC from SysEnvAdapter and the version name from the package manager;
 * the only state of its own is the started flag.
 */
package com.lanvezo.ott.authen.env;

import android.content.Context;

import com.lanvezo.ott.auth.global.GlobalContext;
import com.lanvezo.ott.config.adapter.SysEnvAdapter;

/** Environment of the auth SDK: the app context, the device MAC and the started state. */
public class OttContext {
    private static final OttContext INSTANCE = new OttContext();
    private boolean started;

    public static OttContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return GlobalContext.context;
    }

    public String getMac() {
        return SysEnvAdapter.getInstance().getMac();
    }

    public String getPackageVerName() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public void ottStarted() {
        started = true;
    }
}
