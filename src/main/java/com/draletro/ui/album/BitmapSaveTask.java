package com.draletro.ui.album;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Compresses a bitmap into dir/name (PNG or WEBP by the name's suffix, JPEG otherwise) and lists
 * it in the MediaStore. Runs on the thread that runs it; the listener is called there.
 */
public class BitmapSaveTask implements Runnable {
    private final Context context;
    private final String dir;
    private final String name;
    private final Bitmap bitmap;
    private final SaveListener listener;

    public BitmapSaveTask(Context context, String dir, String name, Bitmap bitmap, SaveListener listener) {
        this.context = context;
        this.dir = dir;
        this.name = name;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public void run() {
        File directory = new File(dir);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            listener.onDirCreateFailed();
            return;
        }
        File file = new File(directory, name);
        String lower = name.toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
            FilePathResolver.addToMediaStore(context, file);
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onFileReady(file);
    }
}
