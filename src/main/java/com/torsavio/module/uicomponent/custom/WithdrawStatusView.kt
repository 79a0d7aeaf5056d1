package com.torsavio.module.uicomponent.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Three-step progress of a withdrawal (applied, processing, arrived): a dot per step joined by a
 * line, coloured by each step's STATUS.
 */
class WithdrawStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class STATUS { successed, error, unknow }

    private val statuses = arrayOf(STATUS.unknow, STATUS.unknow, STATUS.unknow)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = dp(6f)

    fun setStatus(first: STATUS, second: STATUS, third: STATUS) {
        statuses[0] = first
        statuses[1] = second
        statuses[2] = third
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(dp(120f).toInt(), widthMeasureSpec),
            resolveSize((radius * 2 + dp(4f)).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        val step = (width - radius * 2) / 2f
        paint.strokeWidth = dp(2f)
        for (i in 0..1) {
            paint.color = colorOf(statuses[i + 1])
            canvas.drawLine(radius + step * i, cy, radius + step * (i + 1), cy, paint)
        }
        for (i in 0..2) {
            paint.color = colorOf(statuses[i])
            canvas.drawCircle(radius + step * i, cy, radius, paint)
        }
    }

    private fun colorOf(status: STATUS) = when (status) {
        STATUS.successed -> Color.parseColor("#2B6DE5")
        STATUS.error -> Color.parseColor("#F5483B")
        STATUS.unknow -> Color.parseColor("#DDDDDD")
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
