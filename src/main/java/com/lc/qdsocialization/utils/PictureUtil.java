/*
 * Makes a smaller JPEG copy of an image file in two decode passes. The first pass reads only the
 * dimensions, which fix a power-of-two sample size, and the second pass decodes the pixels at that
 * reduced size.
 */
package com.lc.qdsocialization.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload.
 */
public class PictureUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a copy scaled down to at most 1280 px on its longer side, as JPEG quality 80, into the
     * temporary directory (the app's cache on Android).
     *
     * @return the copy's path
     * @throws IOException when the file is not a readable picture or the copy cannot be written
     */
    public static String bitmapToPath(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side divided by it is at most MAX_SIDE; for
        // 4000 x 3000 it goes 1, 2, 4, giving about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A file that is not a picture leaves outWidth negative, so the loop stops at 1 and this
        // second decode returns null.
        if (bitmap == null) {
            throw new IOException("not a picture: " + filePath);
        }
        // The name depends only on the source's file name, so a later source with the same name
        // overwrites this copy.
        File out = new File(System.getProperty("java.io.tmpdir"), "small_" + new File(filePath).getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        return out.getAbsolutePath();
    }
}
