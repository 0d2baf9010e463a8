package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.auth.global.GlobalContext;

/** Where the auth SDK's config files (sys.properties, build.properties) live. */
public class PathAdapterBuilder {
    public interface PathAdapter {
        String getConfigPath();
    }

    /** The app's files folder, "config" under it. */
    public static PathAdapter getPathAdapter() {
        return new PathAdapter() {
            @Override
            public String getConfigPath() {
                return GlobalContext.context == null ? "" : GlobalContext.context.getFilesDir() + "/config";
            }
        };
    }
}
