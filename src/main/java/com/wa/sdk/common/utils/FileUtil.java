/*
 * Small file helpers: picking a cache directory, deleting a file or a whole directory tree, and
 * copying one file to another. deleteFile and clearDir call each other to walk a tree depth first,
 * so every child is gone before its directory is deleted.
 */
package com.wa.sdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The app's external cache directory, or its internal one when external storage is missing.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is unmounted, so the internal cache
        // is returned instead.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // For a plain file listFiles gives null, so this does nothing; a directory is emptied
        // first, since delete fails on a non-empty directory.
        clearDir(file);
        return file.delete();
    }

    /**
     * Deletes everything inside a directory and keeps the directory.
     */
    public static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
