/*
 * Creates a random UUID the first time it is asked for and stores it in a file in the app's files
 * directory. Every later call returns the file's contents, so the id stays the same until
 * deleteInstallationUUID removes the file. Both methods lock the class, so a read cannot race the
 * first write or a delete.
 */
package com.norvevan.bijunityplugin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's private storage.
 */
public final class Identifier {

    private static final String INSTALLATION = "INSTALLATION";

    private Identifier() {}

    public static synchronized String getInstallationUUID(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        try {
            // A new UUID is written only on the first call, or on the first call after a delete.
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            // The buffer is sized from the file length, and readFully either fills it completely
            // or throws.
            byte[] bytes = new byte[(int) in.length()];
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any I/O failure is rethrown unchecked instead of returning a partial or empty id.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void deleteInstallationUUID(Context context) {
        // The result of delete is ignored; in either case, the next read makes a new id if the
        // file is gone.
        new File(context.getFilesDir(), INSTALLATION).delete();
    }
}
