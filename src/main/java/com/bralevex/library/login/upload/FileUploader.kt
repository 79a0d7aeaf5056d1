/*
 * Uploads one local file through the upload manager in protected mode and reports the result for
 * an order. When the upload returns a key, it posts the order id and key on the default EventBus,
 * logs the success and deletes the local file. On failure only the error message is logged and the
 * file stays on disk.
 */
package com.bralevex.library.login.upload

import com.torsavio.event.URLReportEvent
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.http.file.FileMode
import com.torsavio.module.basecommon.http.file.FileUploadManager
import com.bralevex.library.util.file.FileUtils
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory
import java.io.File

object FileUploader {
    private val logger = LoggerFactory.getLogger("UploadUtil")

    fun upload(file: File, orderId: String) {
        FileUploadManager.instance
            .upload(BaseApplication.getInstance(), false, FileMode.MODE_PROTECTED, file) {
                onSuccess { entities ->
                    val key = entities[0].key
                    // With a null key nothing is posted and the file is kept.
                    if (key != null) {
                        postUrlEvent(orderId, key)
                        logger.info("upload success")
                        FileUtils.delete(file)
                    }
                }
                onFail { error ->
                    val throwable = error.throwable
                    logger.info("upload error:{}", throwable?.message)
                }
            }
    }

    private fun postUrlEvent(orderId: String, key: String) {
        EventBus.getDefault().post(URLReportEvent(orderId, key))
    }
}
