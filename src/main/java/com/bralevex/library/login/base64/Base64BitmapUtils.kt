package com.bralevex.library.login.base64

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Bitmaps to and from Base64 text (JPEG) for the web page bridge.
 */
object Base64BitmapUtils {

    @JvmStatic
    fun bitmapToBase64(context: Context, bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Accepts plain Base64 or a data URL ("data:image/png;base64,..."); null when it can't be
     * decoded.
     */
    @JvmStatic
    fun base64ToBitmap(context: Context, base64: String): Bitmap? {
        return try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
