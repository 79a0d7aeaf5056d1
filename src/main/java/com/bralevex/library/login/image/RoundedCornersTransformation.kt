/*
 * Glide transformation that center-crops a bitmap to the requested size and then draws it into a
 * same-sized ARGB_8888 bitmap with rounded corners. The radius lives in the companion object, so
 * all instances share it and each construction overwrites it with its own value.
 */
package com.bralevex.library.login.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class RoundedCornersTransformation(radiusDp: Int) : BitmapTransformation() {

    init {
        radiusPx = radiusDp.toFloat()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val croppedBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return Transformer.roundBitmap(pool, croppedBitmap)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    companion object Transformer {
        // the assigned dp value is stored in pixels
        private var radiusPx = 0f
            set(value) {
                // Converts dp to pixels with the system display density, so 8 dp on a density of
                // 2.0 becomes 16 px.
                field = value * Resources.getSystem().displayMetrics.density
            }
            get() = field

        val radius: Float
            get() {
                return radiusPx
            }

        private fun roundBitmap(pool: BitmapPool, toTransform: Bitmap?): Bitmap? {
            var bitmap: Bitmap? = null
            // A null input gives a null result. Otherwise a pooled bitmap of the same size is
            // reused if the pool supplies one, and a new bitmap is allocated if it does not.
            if (toTransform != null) {
                bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
                }

                val canvas = Canvas(bitmap!!)
                val paint = Paint()
                // The shader fills the rounded rectangle with the source image at the same
                // coordinates. CLAMP would only affect areas outside the source bounds, and the
                // rectangle never reaches them.
                paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                paint.isAntiAlias = true
                canvas.drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radius, radius, paint)
            }
            return bitmap
        }
    }
}
