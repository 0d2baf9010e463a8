package com.controller.utils;

import android.content.Context;

import com.controller.input.virtualController.entity.VirtualEntityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the on-screen controller: one folder per user under the app's files folder, holding the
 * user's custom layout per game and the last controller list the server sent.
 */
public class FileUtils {
    private static File sRootDir;

    /** Creates the user's folder; the layout paths below stay null until this has run once. */
    public static void createUserHandleDir(Context context, String uuid) {
        sRootDir = new File(context.getFilesDir(), "gamepad");
        new File(sRootDir, uuid).mkdirs();
    }

    private static File userDir() {
        if (sRootDir == null) {
            return null;
        }
        return new File(sRootDir, String.valueOf(VirtualEntityManager.getInstance().getUserId()));
    }

    /** The custom layout of the current user for the current game. */
    public static String getCustomHandleJsonPath() {
        File dir = userDir();
        return dir == null ? null : new File(dir, "custom_" + VirtualEntityManager.getInstance().getGid() + ".json").getPath();
    }

    /** The last controller list loaded from the server (it carries its own gid). */
    public static String getNetAllJsonPath() {
        File dir = userDir();
        return dir == null ? null : new File(dir, "net_all.json").getPath();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static String readFile(String path) {
        if (!isFileExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeStringToFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The asset's text, or null when it can't be read. */
    public static String getFromAssets(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
