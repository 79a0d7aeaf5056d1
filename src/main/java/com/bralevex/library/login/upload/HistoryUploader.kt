/*
 * Reacts to Observable notifications that carry an order id by uploading that order's recording
 * files, but only while RecordingService reports idle. The order's directory comes from
 * RecordingFileStore. Any file AudioRecorder names as its current output is skipped, and every
 * other file goes to FileUploader, which deletes it after a successful upload. An empty id, a
 * missing directory, or a directory with no files ends the pass after a log line.
 */
package com.bralevex.library.login.upload

import android.text.TextUtils
import com.torsavio.RecordingFileStore
import com.torsavio.RecordingService
import com.bralevex.library.login.recorder.AudioRecorder
import com.bralevex.library.util.file.FileUtils
import org.slf4j.LoggerFactory
import java.io.File
import java.util.Observable
import java.util.Observer

object HistoryUploader : BaseUploader(), Observer {
    private val logger = LoggerFactory.getLogger("CompleteUploader")
    private fun uploadHistory(orderId: String) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val dir: File = RecordingFileStore.instance.getOrderDir(orderId)
        if (!FileUtils.exists(dir)) {
            logger.info("dir not existed")
            return
        }
        val files = dir.listFiles()
        // listFiles returns null when the path is not a readable directory, so null and empty are
        // handled alike.
        if (files == null || files.size == 0) {
            logger.info("file not existed")
            return
        }
        for (file in files) {
            if (AudioRecorder.isOutputFile(file)) {
                logger.info("file is used:{}", file.name)
            } else {
                logger.info("history upload:{}", file.absolutePath)
                FileUploader.upload(file, orderId)
            }
        }
    }

    override fun update(o: Observable, arg: Any) {
        logger.info("updated")
        // arg must be a String; any other type makes this cast throw ClassCastException.
        val orderId = arg as String
        if (RecordingService.isIdle()) {
            uploadHistory(orderId)
        }
    }
}
