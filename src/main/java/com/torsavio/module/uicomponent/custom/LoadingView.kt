/*
 * Draws a spinner of twelve spokes that fade from faint to full opacity, rotated in 30-degree
 * jumps so the bright spoke appears to circle. A ValueAnimator cycles an index from 0 to 11 every
 * 600 ms. Its listener stores the index in progress and invalidates, and onDraw turns progress
 * into the rotation angle. The animator runs while the view is attached and visible and is
 * discarded on detach or hide, so the next start builds a new one.
 */
package com.torsavio.module.uicomponent.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.torsavio.module.uicomponent.R
import com.bralevex.library.login.utils.dpToPx

class LoadingView : BaseSubView {
    companion object {
        /**
         * With 12 spokes STEP_ANGLE is 360 / 12 = 30, so progress values 0..11 map to rotations of
         * 0..330 degrees.
         */
        private var SPOKE_COUNT = 12
        private var STEP_ANGLE = 360 / SPOKE_COUNT
    }

    private var size: Int = 0
    private var color: Int = 0
    private var progress: Int = 0
    private var animator: ValueAnimator? = null
    private var paint: Paint? = null
    /**
     * Kept as one instance so stopAnimation can remove the same listener that startAnimation
     * added.
     */
    private val updateListener = object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            progress = animator.animatedValue as Int
            invalidate()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView(context: Context, attrs: AttributeSet?) {
        size = dpToPx(16F)
        color = ContextCompat.getColor(context, R.color.dark_gray)
        initPaint()
    }

    private fun initPaint() {
        paint = Paint().apply {
            color = this@LoadingView.color
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Creates the animator on the first call. A later call only restarts an existing animator that
     * is not already running, so repeated attach and visibility callbacks do not stack animators.
     */
    fun startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, SPOKE_COUNT - 1).apply {
                addUpdateListener(updateListener)
                duration = 600
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        } else if (!animator!!.isStarted()) {
            animator?.start()
        }
    }

    /**
     * Drops the animator entirely after cancelling it, so startAnimation then sees null and builds
     * a fresh one.
     */
    fun stopAnimation() {
        if (animator != null) {
            animator?.removeUpdateListener(updateListener)
            animator?.removeAllUpdateListeners()
            animator?.cancel()
            animator = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer holds the rotate and translate calls made in drawSpokes, and restoreToCount
        // undoes them so they do not pile up from frame to frame.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        drawSpokes(canvas, progress * STEP_ANGLE)
        canvas.restoreToCount(count)
    }

    /**
     * Ignores the parent's constraints and always reports a square of side size, so setSize must
     * call requestLayout for a change to take effect.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, size)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility === View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    /**
     * Rotates about the center and moves the origin there. For each spoke it turns a further 30
     * degrees, steps out to the edge, draws a line pointing inward and steps back. Example with
     * size 48: stroke 4 and length 8, so each spoke runs from 22 px to 14 px from the center.
     */
    private fun drawSpokes(canvas: Canvas, rotation: Int) {
        val stroke = size / 12
        val length: Int = size / 6

        paint!!.strokeWidth = stroke.toFloat()
        canvas.apply {
            rotate(rotation.toFloat(), (size / 2).toFloat(), (size / 2).toFloat())
            translate((size / 2).toFloat(), (size / 2).toFloat())
            for (i in 0 until SPOKE_COUNT) {
                rotate(STEP_ANGLE.toFloat())
                // Alpha grows with i: i = 0 gives 21 and i = 11 gives 255, so the last spoke drawn
                // is the brightest.
                paint!!.alpha = ((i + 1) * 255f / SPOKE_COUNT).toInt()
                translate(0f, (-size / 2 + (stroke / 2)).toFloat())
                drawLine(0f, 0f, 0f, length.toFloat(), paint!!)
                translate(0f, (size / 2 - stroke / 2).toFloat())
            }
        }
    }

    fun setColor(color: Int) {
        this.color = color
        // Relies on paint having been created by initPaint during initView.
        paint!!.color = color
        invalidate()
    }

    fun setSize(size: Int) {
        this.size = size
        requestLayout()
    }
}
