/*
 * Renders vector drawable resources into ARGB_8888 bitmaps and shrinks bitmaps into JPEG byte
 * arrays under a size cap. compressBitmap recycles the bitmap it is given in its finally block,
 * whatever the outcome, so callers must not draw or reuse that bitmap afterwards.
 */
package com.bralevex.library.login.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import java.io.ByteArrayOutputStream

object BitmapUtils {

    /**
     * Returns null when the resource cannot be loaded as a vector; otherwise the bitmap takes the
     * drawable's intrinsic width and height.
     */
    fun vectorToBitmap(context: Context, resId: Int): Bitmap? {
        val resource = context.resources
        val drawable = VectorDrawableCompat.create(resource, resId, null) ?: return null
        val bm = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(bm)
        drawable.setBounds(0, 0, c.width, c.height)
        drawable.draw(c)
        return bm
    }

    fun compressBitmap(oriBitmap: Bitmap, maxSize: Long): ByteArray {
        var baos: ByteArrayOutputStream? = null
        return try {
            baos = ByteArrayOutputStream()
            var quality = 100
            oriBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            // Lower the JPEG quality step by step until the output fits maxSize
            while (baos.toByteArray().size > maxSize) {
                // Quality steps through 100, 84, 68, 52, 36, 20 and 4; if 4 is still too large,
                // the next value is -12, so the buffer is left emptied and an empty array is
                // returned.
                quality -= 16
                baos.reset()
                if (quality <= 0) break

                oriBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            }
            return baos.toByteArray()
        } catch (e: OutOfMemoryError) {
            return ByteArray(0)
        } catch (e: Throwable) {
            return ByteArray(0)
        } finally {
            oriBitmap.recycle()
            try {
                baos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
