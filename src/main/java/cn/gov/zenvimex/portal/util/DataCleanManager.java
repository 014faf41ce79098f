/*
 * Measures and empties the app's internal and external cache folders by walking them recursively.
 * getTotalCacheSize sums both trees and formats the byte count, while clearAllCache deletes their
 * contents.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external cache dir).
 */
public class DataCleanManager {

    /**
     * Total cache size as text, "0 K" when empty.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is unavailable, and getFolderSize
        // counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first, since File.delete fails on a non-empty folder. The
            // return value of delete is ignored, so a file that cannot be removed is passed over.
            deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Thresholds use 1024: 1023 bytes gives "0 K", 1536 bytes gives "1.50 K", and 1048576 bytes
     * gives "1.00 M".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0 K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + " K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + " M";
        }
        return scale(gigaByte) + " G";
    }

    private static String scale(double value) {
        // Rounds half-up to two decimals and always prints both: 1.5 becomes "1.50".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
