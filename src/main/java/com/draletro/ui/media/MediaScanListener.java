/*
 * Media scanner completion callback that only writes the scanned path and its content URI to the
 * debug log under tag "c".
 */
package com.draletro.ui.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("c", "saveVideoToAlbum: " + path + " " + uri);
    }
}
