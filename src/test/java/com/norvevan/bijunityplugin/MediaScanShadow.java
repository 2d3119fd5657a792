/*
 * Robolectric shadow for MediaScannerConnection.scanFile. It reports one completion per path,
 * later on the main looper, with a file URI for an existing regular file and null otherwise.
 */
package com.norvevan.bijunityplugin;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Plays the device's media scanner in tests: each existing file's scan completes with a URI. */
@Implements(MediaScannerConnection.class)
public class MediaScanShadow {
    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        // Posted, not called at once, so the callbacks arrive only when a test idles the main
        // looper, as a real scan finishes asynchronously.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    // Directories and missing paths get a null URI.
                    callback.onScanCompleted(path, file.isFile() ? Uri.fromFile(file) : null);
                }
            }
        });
    }
}
