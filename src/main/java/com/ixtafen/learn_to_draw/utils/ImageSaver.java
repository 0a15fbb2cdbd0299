/*
 * Writes bitmaps to PNG files and copies images into the shared Pictures folder. Each method logs
 * a failure and reports it as false or null, not as an exception. Both close their streams through
 * one helper that skips null and logs close errors.
 */
package com.ixtafen.learn_to_draw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSaver {
    private static final String TAG = "ImageSaver";

    /** Writes the bitmap as PNG; returns whether it was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The quality of 100 has no effect on lossless PNG; out is still closed in finally
            // after this returns.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies the image into the shared Pictures folder and, when scan is true, tells the media
     * scanner about the copy. Returns the copy, or null when it could not be written.
     */
    public static File saveToGallery(Context context, String path, boolean scan) {
        // If the folder can't be made, opening the target fails, and the IOException path returns
        // null.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The copy keeps the source file's name, so saving a file with the same name again
        // overwrites the earlier copy.
        File target = new File(dir, new File(path).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveToGallery: " + path, e);
            return null;
        } finally {
            close(in);
            close(out);
        }
        // The scan runs only after both streams are closed, so the scanner sees the complete file.
        if (scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        }
        return target;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
            }
        }
    }
}
