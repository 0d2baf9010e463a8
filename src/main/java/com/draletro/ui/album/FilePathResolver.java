package com.draletro.ui.album;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Saves downloaded files into an album folder and lists them in the MediaStore, so the gallery
 * shows them.
 */
public class FilePathResolver {

    /**
     * Writes the stream to dir/name on the disk executor (the stream may come straight from the
     * network) and reports the result to the listener on that thread.
     */
    public static void saveToAlbum(final Context context, final SaveListener listener, final InputStream stream,
                                   final String dir, final String name) {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                File directory = new File(dir);
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    listener.onDirCreateFailed();
                    return;
                }
                File file = new File(directory, name);
                try {
                    FileUtils.writeStream(stream, file);
                    addToMediaStore(context, file);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                listener.onFileReady(file);
            }
        });
    }

    /**
     * Lists a file that is already written in the MediaStore: the media scanner adds its entry
     * (images and videos to their own collections) from the file itself.
     */
    public static void addToMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
