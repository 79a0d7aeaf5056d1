/*
 * Thin wrappers around Environment and File, marked @JvmStatic so Java callers reach them without
 * INSTANCE.
 */
package com.bralevex.library.util.file

import android.os.Environment
import java.io.File

/**
 * Small file helpers: external storage state, delete, exists.
 */
object FileUtils {

    @JvmStatic
    fun isExternalStorageAvailable(): Boolean {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY)
        // reports false.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun delete(file: File): Boolean {
        // File.delete reports failure by returning false rather than throwing, and fails on a
        // non-empty directory.
        return file.delete()
    }

    @JvmStatic
    fun exists(file: File): Boolean {
        return file.exists()
    }
}
