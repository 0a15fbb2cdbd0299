/*
 * Decodes an image from a file descriptor, shrunk by a power of two so the bitmap is not much
 * larger than the requested size. decodeSampledBitmap reads the same descriptor twice: first for
 * the dimensions only, then for the pixels, using the factor that calculateInSampleSize derives
 * from those dimensions.
 */
package com.ixtafen.learn_to_draw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {
    public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero requested dimension turns downsampling off and returns 1.
        if (reqWidth != 0 && reqHeight != 0) {
            final int width = options.outWidth;
            final int height = options.outHeight;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    // Example: a 2000x1500 image with a 400x300 request has halves of 1000x750,
                    // which still meet the request at factors 1 and 2. The factor becomes 4, then
                    // 250 < 400 stops the loop, giving a 500x375 bitmap.
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }
}
