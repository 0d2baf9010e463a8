/*
 * Loads a text file from the app's assets into a single string, so JSON config files can be parsed
 * in one piece.
 */
package com.prisazo.channel.info;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String readJsonFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are appended with no separator, so line breaks are dropped; this is harmless
            // for JSON, where newlines are only whitespace.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStream.close();
        } catch (IOException e) {
            // Any I/O failure, such as a missing asset, returns an empty string rather than
            // throwing, so callers see "" instead of an exception.
            return "";
        }
        return sb.toString();
    }
}
