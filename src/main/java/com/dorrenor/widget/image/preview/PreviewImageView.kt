/*
 * Keeps a clip rect and an extra matrix as view state, and animateRect and animateMatrix change
 * them either at once or through a ValueAnimator that interpolates and invalidates on every frame.
 * onDraw applies both around the normal ImageView drawing, so the image keeps its scaleType
 * placement and the extra matrix is applied on top. Starting a new animation cancels the running
 * one of the same kind, and detaching cancels both.
 */
package com.dorrenor.widget.image.preview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for the preview screen: it draws clipped to a rect and with an extra matrix on top
 * of its normal placement, and animates both (a duration of 0 jumps at once).
 */
class PreviewImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var clipRect: RectF? = null
    private val extraMatrix = Matrix()
    private var rectAnimator: ValueAnimator? = null
    private var matrixAnimator: ValueAnimator? = null

    fun animateRect(target: RectF?, duration: Int) {
        // Cancelling first leaves clipRect at the last interpolated value, so a null target stops
        // the animation at that value.
        rectAnimator?.cancel()
        if (target == null) {
            return
        }
        val from = clipRect
        // Before any rect has been set there is nothing to interpolate from, so the first call
        // jumps to the target whatever the duration.
        if (duration <= 0 || from == null) {
            clipRect = RectF(target)
            invalidate()
            return
        }
        val start = RectF(from)
        rectAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                val f = it.animatedValue as Float
                // Linear per-edge blend, e.g. left 0 to 100 at f = 0.25 gives 25; each frame
                // builds a new RectF.
                clipRect = RectF(
                    start.left + (target.left - start.left) * f,
                    start.top + (target.top - start.top) * f,
                    start.right + (target.right - start.right) * f,
                    start.bottom + (target.bottom - start.bottom) * f
                )
                invalidate()
            }
            start()
        }
    }

    fun animateMatrix(target: Matrix?, duration: Int) {
        matrixAnimator?.cancel()
        if (target == null) {
            return
        }
        if (duration <= 0) {
            extraMatrix.set(target)
            invalidate()
            return
        }
        // The snapshot includes any value left by a cancelled animation, so a new animation
        // continues from where the old one stopped.
        val from = FloatArray(9).also { extraMatrix.getValues(it) }
        val to = FloatArray(9).also { target.getValues(it) }
        val values = FloatArray(9)
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                val f = it.animatedValue as Float
                for (i in 0 until 9) {
                    // All nine entries are blended linearly, e.g. a scale of 1 to 2 reads 1.5 at f
                    // = 0.5; the shared values array is refilled on each frame.
                    values[i] = from[i] + (to[i] - from[i]) * f
                }
                extraMatrix.setValues(values)
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        clipRect?.let { canvas.clipRect(it) }
        // The clip is applied before concat, so the clip rect stays in view coordinates and the
        // extra matrix does not move it.
        canvas.concat(extraMatrix)
        super.onDraw(canvas)
        // Restoring to the saved count keeps the clip and matrix from reaching anything drawn
        // after this view.
        canvas.restoreToCount(save)
    }

    override fun onDetachedFromWindow() {
        rectAnimator?.cancel()
        matrixAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
