/*
 * Splits a path into its base name, taken between the last slash and the last dot and trimmed, and
 * its extension including the dot.
 */
package com.draletro.ui.media;

import android.text.TextUtils;

public final class FileNameUtils {


    /**
     * /dir/test.txt -> {"test", ".txt"}
     *
     * @param fileName fileName
     * @return String[] [pre, suffix]
     */
    public static String[] splitFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        int separatorIndex = fileName.lastIndexOf('/');
        int suffixIndex = fileName.lastIndexOf('.');
        // A slash and a dot are both required, with the dot after the slash: "/dir/test.txt" gives
        // slash 4 and dot 9, so it yields "test" and ".txt", while "test.txt" or "/a.b/c" returns
        // null.
        if (separatorIndex != -1 && suffixIndex != -1 && separatorIndex < suffixIndex && suffixIndex < fileName.length()) {
            return new String[]{fileName.substring(separatorIndex + 1, suffixIndex).trim(), fileName.substring(suffixIndex)};
        }
        return null;
    }
}
