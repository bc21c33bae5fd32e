/*
 * Copies a local file into the shared audio collection under the Music directory. Returns the new
 * content Uri, or null on any failure.
 */
package com.android.download.untils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.application.AppContext;

public class FileUtil {

    public static Uri copyToMediaStore(File file, String displayName) {
        ContentResolver resolver = AppContext.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        // The MIME type is always declared as audio/mpeg, whatever the file holds.
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
        Uri uri = null;
        try {
            // insert creates the row first; the bytes are then streamed into it through
            // openOutputStream.
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes both streams before the Uri is returned, and also when
            // copying throws.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of file.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return uri;
        } catch (Exception e) {
            // Any failure after insertion deletes the row, so no empty entry is left behind.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
