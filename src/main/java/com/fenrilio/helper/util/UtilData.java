/*
 * Reports and clears the combined size of the app's internal cache directory and, when external
 * storage is mounted, its external cache directory. Both public methods go through cacheDirs,
 * which reads AppApplication.INSTANCE, so that must be set before either is called. size sums file
 * lengths recursively, and delete walks each directory depth-first, removing everything below the
 * cache directories but leaving the directories themselves.
 */
package com.fenrilio.helper.util;

import android.content.Context;
import android.os.Environment;

import com.fenrilio.helper.app.AppApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the application's internal and external cache directories.
 */
public class UtilData {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * @return e.g. "0KB", "12.50KB", "3.20MB"
     */
    public static String getTotalCacheSize() throws Exception {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += size(dir);
        }
        // Example: 1536 bytes gives 1.5 and then "1.50KB"; anything under 1024 bytes returns
        // "0KB".
        double value = size / 1024d;
        if (value < 1) {
            return "0KB";
        }
        int unit = 0;
        // Each pass divides by 1024 and moves one unit up, stopping at TB so UNITS is never
        // overrun: 3355443 bytes is 3276.8 KB, then 3.2, giving "3.20MB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }

    public static void clearAllCache() throws Exception {
        for (File dir : cacheDirs()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only the children are deleted, so the cache directories themselves stay in
                    // place.
                    delete(file);
                }
            }
        }
    }

    private static File[] cacheDirs() {
        Context context = AppApplication.INSTANCE;
        // The external directory is dropped when storage isn't mounted or getExternalCacheDir
        // returns null; the internal one always comes first.
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file and for a directory that can't be listed, so
        // such an entry counts by its own length.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; its result is
        // ignored, so anything that can't be removed stays without any error.
        file.delete();
    }
}
