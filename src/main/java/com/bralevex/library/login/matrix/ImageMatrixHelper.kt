/*
 * Works out where an image of a given width and height sits inside a view rectangle under each
 * ImageView ScaleType, and offers helpers for mapping between rectangles, reading scale factors
 * and measuring points. Temporary Matrix and RectF objects come from two pools of 16 that every
 * caller of this object shares. Each internal computation gives back what it takes. Objects handed
 * out by obtainMatrix, copyMatrix, obtainRectF and obtainRect go back through recycleMatrix or
 * recycleRectF. computeScaledRect builds a matrix in view-local coordinates starting at 0,0, maps
 * the image bounds through it, then shifts the result by the view's left and top.
 */
package com.bralevex.library.login.matrix

import android.graphics.Matrix
import android.graphics.RectF
import android.widget.ImageView.ScaleType
import com.bralevex.library.login.pool.MatrixPool
import com.bralevex.library.login.pool.RectFPool
import kotlin.math.min
import kotlin.math.sqrt

object ImageMatrixHelper {
    private val matrixPool = MatrixPool(16)

    fun obtainMatrix(): Matrix {
        return matrixPool.acquire()
    }

    fun recycleMatrix(matrix: Matrix) {
       matrixPool.release(matrix)
    }

    /**
     * Returns a pooled matrix that holds source's values; with a null source the matrix is
     * returned as acquired, without setting it.
     */
    fun copyMatrix(source: Matrix?): Matrix {
        val matrix = matrixPool.acquire()
        source?.let { matrix.set(it) }
        return matrix
    }

    private val rectPool = RectFPool(16)

     fun recycleRectF(rectF: RectF) {
         rectPool.release(rectF)
    }

    fun obtainRectF() :RectF{
        return rectPool.acquire()
    }


    /**
     * Copies all nine matrix values and returns only [MSCALE_X, MSCALE_Y]; a null matrix gives [0,
     * 0]. Example: after setScale(2f, 3f) the result is [2, 3].
     */
    fun getScaleValues(matrix: Matrix?): FloatArray {
        val values = matrix?.let{
            FloatArray(9).apply {
                it.getValues(this)
            }
        }
        return if (values == null) FloatArray(2) else floatArrayOf(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y])
    }

    /**
     * Euclidean distance: from (0,0) to (3,4) gives 5.
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1 - x2
        val y = y1 - y2
        return sqrt(x * x + y * y.toDouble()).toFloat()
    }

    /**
     * Taken from the same pool as obtainRectF, so the result must be returned through
     * recycleRectF.
     */
    fun obtainRect(left:Float, top: Float, right:Float, bottom: Float): RectF {
        return rectPool.acquire().apply {
            set(left, top, right, bottom)
        }
    }

    fun midpoint(x1: Float, y1: Float, x2: Float, y2: Float): FloatArray {
        return floatArrayOf((x1 + x2) / 2.0f, (y1 + y2) / 2.0f)
    }

    /**
     * Maps points through the inverse of matrix, from the matrix's output space back to its input
     * space. Only the first point is returned, since dst holds two floats. Example: if matrix
     * translates by (10, 20), the point [15, 25] gives [5, 5]. A null argument gives [0, 0].
     */
    fun mapPoints(points: FloatArray?, matrix: Matrix?): FloatArray {
         if (points == null || matrix == null) return FloatArray(2)
         val dst = FloatArray(2)
         val invertMatrix = obtainMatrix()
         matrix.invert(invertMatrix)
         invertMatrix.mapPoints(dst, points)
         recycleMatrix(invertMatrix)
         return dst
    }

    /**
     * Resets matrix and rebuilds it to map src onto dst: move src's corner to the origin, scale
     * each axis by the width and height ratios, then move to dst's corner. Example: src
     * (10,10,30,20) to dst (0,0,40,20) gives translate(-10,-10) and then scale(2,2). A null
     * argument or a src with zero width or height leaves matrix unchanged.
     */
    fun computeRectMatrix(src: RectF?, dst: RectF?, matrix: Matrix?) {
        if (src == null || dst == null || matrix == null || src.width() == 0f || src.height() == 0f) return
        matrix.reset()
        matrix.postTranslate(-src.left, -src.top)
        matrix.postScale(dst.width() / src.width(), dst.height() / src.height())
        matrix.postTranslate(dst.left, dst.top)
    }

    /**
     * Writes into dstRectF the bounds that a draWidth by drawHeight image takes within the view
     * rectangle draw. A null scareType is treated as FIT_CENTER, and any type without a branch,
     * such as MATRIX, copies draw.
     */
    fun computeScaledRect(draw: RectF?, draWidth: Float, drawHeight: Float,  scareType: ScaleType?, dstRectF: RectF?) {

        // On this early return dstRectF keeps its previous contents, because setEmpty runs only
        // after the check.
        if (draw == null || dstRectF == null || draWidth == 0f || drawHeight == 0f) return
        val scaleType: ScaleType = scareType ?: ScaleType.FIT_CENTER
        dstRectF.setEmpty()
        if (ScaleType.FIT_XY == scaleType) {
            dstRectF.set(draw)
        }else if (ScaleType.CENTER == scaleType) {
            // CENTER centers the image with no scaling, so it can extend past the view. Example:
            // view 100x100 and image 40x20 give (30,40,70,60) before the offset.
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            matrix.setTranslate((draw.width() - draWidth) * 0.5f, (draw.height() - drawHeight) * 0.5f)
            matrix.mapRect(dstRectF, src)
            recycleRectF(src)
            recycleMatrix(matrix)
            // Moves the result from view-local coordinates to draw's coordinates; every matrix
            // branch ends with this same shift.
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        } else if (ScaleType.CENTER_CROP == scaleType) {
            // CENTER_CROP scales both axes by one factor so the image covers the view, then
            // centers the overflow.
            var dx = 0.0f
            var dy = 0.0f
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            val scale: Float
            // Compares aspect ratios by cross-multiplying. It is true when the image is wider for
            // its height than the view, so height sets the scale and the overflow is on x.
            // Example: view 100x100 and image 200x100 give 20000 > 10000, so scale is 1, dx is -50
            // and the result is (-50,0,150,100).
            if ((draw.height() * draWidth > draw.width() * drawHeight)) {
                scale = draw.height() / drawHeight
                dx = (draw.width() - draWidth * scale) * 0.5f
            }else {
                scale = draw.width() / draWidth
                dy = (draw.height() - drawHeight * scale) * 0.5f
            }
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx, dy)
            matrix.mapRect(dstRectF, src)
            recycleRectF(src)
            recycleMatrix(matrix)
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        } else if (ScaleType.CENTER_INSIDE == scaleType) {
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            // Scales down only: the scale is 1 when the image fits, otherwise the smaller of the
            // two ratios. Example: view 100x50 and image 200x200 give min(0.5, 0.25) = 0.25, then
            // dx 25 and dy 0, so the result is (25,0,75,50).
            val scale: Float =  if ((draWidth <= draw.width() && drawHeight <= draw.height())) 1.0f else min(draw.width() / draWidth, draw.height() / drawHeight)
            val dx = (draw.width() - draWidth * scale) * 0.5f
            val dy = (draw.height() - drawHeight * scale) * 0.5f

            matrix.setScale(scale, scale)
            matrix.postTranslate(dx, dy)
            matrix.mapRect(dstRectF, src)
            recycleRectF(src)
            recycleMatrix(matrix)
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        }else if (ScaleType.FIT_CENTER == scaleType) {
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            val srcRectF = obtainRect(0f, 0f, draWidth, drawHeight)
            val viewRectF = obtainRect(0f, 0f, draw.width(), draw.height())
            // ScaleToFit.CENTER keeps the aspect ratio and centers the image; the START and END
            // branches below align it to the top-left and bottom-right instead.
            matrix.setRectToRect(srcRectF, viewRectF, Matrix.ScaleToFit.CENTER)
            matrix.mapRect(dstRectF, src)
            recycleRectF(viewRectF)
            recycleRectF(srcRectF)
            recycleRectF(src)
            recycleMatrix(matrix)
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        } else if (ScaleType.FIT_START == scaleType) {
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            val srcRectF = obtainRect(0f, 0f, draWidth, drawHeight)
            val viewRectF = obtainRect(0f, 0f, draw.width(), draw.height())
            matrix.setRectToRect(srcRectF, viewRectF, Matrix.ScaleToFit.START)
            matrix.mapRect(dstRectF, src)
            recycleRectF(viewRectF)
            recycleRectF(srcRectF)
            recycleRectF(src)
            recycleMatrix(matrix)
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        }else if (ScaleType.FIT_END == scaleType) {
            val matrix = obtainMatrix()
            val src = obtainRect(0f, 0f, draWidth, drawHeight)
            val srcRectF = obtainRect(0f, 0f, draWidth, drawHeight)
            val viewRectF = obtainRect(0f, 0f, draw.width(), draw.height())
            matrix.setRectToRect(srcRectF, viewRectF, Matrix.ScaleToFit.END)
            matrix.mapRect(dstRectF, src)
            recycleRectF(viewRectF)
            recycleRectF(srcRectF)
            recycleRectF(src)
            recycleMatrix(matrix)
            dstRectF.left += draw.left
            dstRectF.right += draw.left
            dstRectF.top += draw.top
            dstRectF.bottom += draw.top
        }else {
            dstRectF.set(draw)
        }
    }
}
