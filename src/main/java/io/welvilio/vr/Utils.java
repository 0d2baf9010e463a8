package io.welvilio.vr;

import android.os.Bundle;

/**
 * Small helpers of the decode layer: lenient number parsing for the native decoder's string
 * bundles and one-line texts for logs.
 */
public class Utils {

    /** A missing or malformed number gives 0. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The class and message of the throwable, or "null". */
    public static String getThrowableMessage(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }

    /** The bundle as {key=value, ...}; the stack trace under "exception" is left out. */
    public static String toPrintBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if ("exception".equals(key)) {
                continue;
            }
            if (out.length() > 1) {
                out.append(", ");
            }
            out.append(key).append('=').append(bundle.get(key));
        }
        return out.append('}').toString();
    }
}
