/*
 * Uploads one or more files as a multipart request and routes the outcome to callbacks that the
 * caller registers through a small builder block. Each upload stores its builder under a random
 * UUID, optionally shows a loading dialog, and sends source and type parameters along with the
 * files. On success or error the builder is looked up by id, the matching callback runs, and the
 * entry is removed, so each builder fires at most once.
 */
package com.torsavio.module.basecommon.http.file

import android.app.Activity
import android.content.Context
import android.util.ArrayMap
import androidx.annotation.Keep
import com.torsavio.module.basecommon.entity.FileUploadEntity
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.login.network.MultipartBuilder
import com.bralevex.library.login.rxextensions.execute
import com.dorrenor.widget.dialog.loading.LoadingDialogFactory
import java.io.File
import java.util.HashMap
import java.util.UUID

@Keep
class FileUploadManager {
    @Keep
    inner class ResultBuilder {
        var mSuccessAction: ((results: Array<FileUploadEntity>) -> Unit)? = null
        var mFailAction: ((error: ApiError) -> Unit)? = null

        fun onFail(action: (error: ApiError) -> Unit) {
            mFailAction = action
        }

        fun onSuccess(action: (results: Array<FileUploadEntity>) -> Unit) {
            mSuccessAction = action
        }
    }

    /**
     * Holds pending callbacks keyed by upload id; an entry lives from the start of an upload until
     * its first success or failure result.
     */
    private var builders = HashMap<String, ResultBuilder>()

    private fun updateFail(id: String, message: ApiError) {
        builders[id]?.let { builder ->
            builder.mFailAction?.invoke(message)
            builders.remove(id)
        }
    }

    private fun updateSuccess(id: String, results: Array<FileUploadEntity>) {
        builders[id]?.let { builder ->
            builder.mSuccessAction?.invoke(results)
            builders.remove(id)
        }
    }

    fun upload(
        context: Context,
        withLoading: Boolean,
        mode: FileMode,
        files: List<File>,
        resultBuilder: ResultBuilder.() -> Unit
    ) {
        // Running the caller's block on a fresh builder captures whichever of onSuccess and onFail
        // it set; any left unset stay null and are skipped.
        val builder = ResultBuilder().apply(resultBuilder)
        val id = UUID.randomUUID().toString()
        builders[id] = builder

        // A context that is not an Activity, such as the application context, gets no dialog even
        // when withLoading is true.
        val loading = if (withLoading && context is Activity) {
            LoadingDialogFactory.createDialog(context, null)
        } else {
            null
        }

        val params = ArrayMap<String, String>().apply {
            this["source"] = "1"
            this["type"] = mode.getMode().toString()
        }

        FileApiProvider.instance.getFileApi().uploadFiles(
            MultipartBuilder.buildMultipartBody(
                context,
                files, params
            )
        )
            .execute(
                loading,
                onSuccess = { results: Array<FileUploadEntity>? ->
                    if (results != null) {
                        updateSuccess(id, results)
                    } else {
                        // A null result body counts as failure, with code -1 and an empty message.
                        updateFail(id, ApiError(-1, "", null))
                    }
                },
                onError = { error: ApiError ->
                    updateFail(id, error)
                }
            )
    }

    fun upload(
        context: Context,
        withLoading: Boolean,
        mode: FileMode,
        file: File,
        resultBuilder: ResultBuilder.() -> Unit
    ) {
        // Wraps the single file in a one-element list and delegates to the list overload.
        upload(context, withLoading, mode, mutableListOf(file), resultBuilder)
    }

    @Keep
    companion object {
        val instance: FileUploadManager by lazy {
            FileUploadManager()
        }
    }

}
