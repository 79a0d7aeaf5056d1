package com.torsavio

import com.torsavio.module.basecommon.base.BaseApplication
import java.io.File

/**
 * Where order recordings live: one directory per order under the app's files dir
 * (files/recordings/<orderId>/), one .aac file per recording.
 */
class RecordingFileStore private constructor() {

    /** The directory that holds one sub-directory per order. */
    fun getRootDir(): File = File(BaseApplication.getContext().filesDir, "recordings")

    fun getOrderDir(orderId: String): File = File(getRootDir(), orderId)

    /** A new, not yet existing .aac file in the order's directory (the directory is created). */
    fun nextRecordingFile(orderId: String): File {
        val dir = getOrderDir(orderId)
        dir.mkdirs()
        var file = File(dir, "${System.currentTimeMillis()}.aac")
        var n = 1
        while (file.exists()) {
            file = File(dir, "${System.currentTimeMillis()}_${n++}.aac")
        }
        return file
    }

    companion object {
        @JvmStatic
        val instance: RecordingFileStore by lazy { RecordingFileStore() }
    }
}
