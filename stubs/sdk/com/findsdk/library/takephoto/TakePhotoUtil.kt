// Stand-in for the findsdk take-photo library (not served on Maven Central): reads the image behind a Uri.
package com.findsdk.library.takephoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object TakePhotoUtil {
    /** Null when the Uri cannot be opened or is not an image. */
    @JvmStatic
    fun uri2Bitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }
}
