/*
 * Holds one pending result callback for a bitmap save and hands it the Uri that
 * FileOperationActivity reports. show replaces any earlier callback, and onResult clears it before
 * invoking it, so each callback runs at most once and a result arriving with no callback set is
 * dropped.
 */
package com.bralevex.library.util.file

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri

class FileOperationHelper private constructor() {

    companion object {
        private val lazyInstance = lazy {
            FileOperationHelper()
        }

        fun getInstance() = lazyInstance.value
    }

    inner class ResultBuilder {
        var callback: ((uri: Uri?) -> Unit)? = null
            private set

        fun result(action: (uri: Uri?) -> Unit) {
            callback = action
        }
    }

    private var builder: ResultBuilder? = null

    fun show(activity: Activity, bitmap: Bitmap, fileName: String?, resultBuilder: ResultBuilder.() -> Unit) {
        builder = ResultBuilder().apply(resultBuilder)
        FileOperationActivity.launch(activity, bitmap, fileName)
    }

    // uri is null when no file was created
    fun onResult(uri: Uri?) {
        val current = builder
        builder = null
        current?.callback?.invoke(uri)
    }

}
