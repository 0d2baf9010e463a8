package com.draletro.play.utils;

import android.os.Bundle;

/** Bundle values as text, for logs and the launch parameters. */
public class BundleUtil {

    /** A parameter given as a String or as bytes, as text; null when absent. */
    public static String param2Text(Object param) {
        if (param == null) {
            return null;
        }
        if (param instanceof byte[]) {
            return new String((byte[]) param);
        }
        return param.toString();
    }

    /** "{key=value, ...}" with bytes shown as text. */
    public static String toPrintBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(param2Text(bundle.get(key)));
        }
        return builder.append('}').toString();
    }
}
