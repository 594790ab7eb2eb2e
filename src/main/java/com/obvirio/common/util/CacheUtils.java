/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up
 * both directory trees through the recursive sizeOf and shows the byte count as B, KB or MB.
 * clearCache runs deleteContents on both roots, which removes everything beneath them but leaves
 * the two directories in place.
 */
package com.obvirio.common.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; sizeOf counts
        // null as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Units step at 1024: 1536 bytes gives 1.5KB, and 1048576 bytes falls through to
            // 1.0MB. Locale.US keeps the decimal separator a dot.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a non-empty directory; a
                // failed delete is ignored and the loop goes on.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
