package com.bralevex.library.login.update;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for the update download.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a single file if it exists; a missing or null file is ignored.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes a directory and everything below it.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Closes the stream, ignoring a null stream and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
