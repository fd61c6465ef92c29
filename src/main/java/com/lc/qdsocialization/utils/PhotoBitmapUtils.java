/*
 * Reads a photo's EXIF orientation and, when the photo is rotated, decodes a downsampled copy,
 * turns it upright with a Matrix and writes it as a JPEG to the cache. amendRotatePhoto calls
 * readPictureDegree first and returns the input path whenever no new file is made.
 */
package com.lc.qdsocialization.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Straightens photos whose EXIF orientation says they are rotated.
 */
public class PhotoBitmapUtils {

    /**
     * @return path of an upright JPEG copy in the app's cache, or the original path when the photo
     * needs no rotation or cannot be read
     */
    public static String amendRotatePhoto(String originPath, Context context) {
        int degree = readPictureDegree(originPath);
        if (degree == 0) {
            return originPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size can be chosen before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPath, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits in 2048 px: 4000 x 3000 stops at 2,
        // giving 2000 x 1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
        if (bitmap == null) {
            return originPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Named after the source file, so rotating the same photo again overwrites the earlier
        // copy.
        File out = new File(dir, "rotate_" + new File(originPath).getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Always written as a JPEG at quality 90, whatever the source format.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return originPath;
        }
    }

    /**
     * Clockwise rotation in degrees from the file's EXIF orientation, 0 when absent.
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag counts as normal, and other orientation values, such as mirrored ones,
            // also give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
