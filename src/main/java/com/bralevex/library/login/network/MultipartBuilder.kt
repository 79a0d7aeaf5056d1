/*
 * Builds a multipart/form-data body for uploads: each file becomes a part named "file" with its
 * own file name and a media type from the content resolver, followed by one plain text part per
 * entry of textParams.
 */
package com.bralevex.library.login.network

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * multipart/form-data 表单构造类
 */
object MultipartBuilder {

    /**
     * Asks the content resolver for the type of a file Uri; a null or empty result is replaced by
     * the caller.
     */
    private fun getMimeType(context: Context, f: File): String? {
        return context.contentResolver.getType(Uri.fromFile(f))
    }
    /**
     * 构造multipart/form-data表单数据
     * @param context   mimeType on Android
     * @param files     文件
     * @param textParams    文本参数
     * @return  body
     */
    @JvmStatic
    fun buildMultipartBody(context: Context?, files: List<File>, textParams: Map<String, String>?): MultipartBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        for (file in files) {
            val mimeType = if (context != null) getMimeType(context, file) else null
            // 无法识别类型时默认按图片处理；没有 context 时不指定类型
            val type = if (context != null && TextUtils.isEmpty(mimeType)) "image/*" else mimeType
            builder.addFormDataPart(
                "file", file.name, file.asRequestBody(type?.toMediaTypeOrNull())
            )
        }
        // Text parts follow all file parts, in the map's iteration order; a null map adds none.
        textParams?.forEach { (key, value) ->
            builder.addFormDataPart(key, value)
        }
        return builder.build()
    }
}
