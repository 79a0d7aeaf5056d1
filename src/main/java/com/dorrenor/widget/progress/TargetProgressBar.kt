/*
 * Holds one clamped fraction. setProgress stores it and invalidates, and onDraw paints the full
 * track and then the fill over it, reusing a single RectF.
 */
package com.dorrenor.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A rounded horizontal bar filled to a fraction (0..1) of its width.
 */
class TargetProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E6ECF5") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2B6DE5") }
    private val rect = RectF()

    fun setProgress(progress: Float) {
        // Out-of-range input is clamped, e.g. 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A radius of half the height gives the track and fill round ends.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // The fill width scales with the view width, e.g. 200 px at 0.3 fills 60 px; it is drawn
        // after the track so it covers it.
        rect.set(0f, 0f, width * progress, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
    }
}
