/*
 * Draws a vertical route marker: a blue start circle at the top, a column of small gray dots and a
 * red end circle at the bottom. Style attributes choose between a small layout (3 dp end circles,
 * 4 dots) and a big one (4 dp, 6 dots), and can hide the dots. onMeasure derives the size from the
 * radii and dot count and records centerX, which onDraw uses for every circle, so measuring must
 * happen before drawing.
 */
package com.torsavio.module.uicomponent.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.uicomponent.R

class StartingEndPointView : BaseSubView {

    private var paint: Paint? = null

    private var bigSize: Boolean? = null
    private var showEllipsis: Boolean? = null

    private var endRadius: Int? = null
    private var dotRadius: Int? = null
    private var dotCount: Int? = null
    private var spacing = SizeUtils.dp2px(4f)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView(context: Context, attrs: AttributeSet?) {
        initPaint()
        val array = context.obtainStyledAttributes(attrs, R.styleable.StartingEndPointView)
        bigSize = array.getBoolean(R.styleable.StartingEndPointView_isBigSize, false)
        // isBigSize defaults to false and showEllipsis to true when the attributes are absent.
        showEllipsis = array.getBoolean(R.styleable.StartingEndPointView_showEllipsis, true)
        if (bigSize == true) {
            endRadius = SizeUtils.dp2px(4f)
            dotRadius = SizeUtils.dp2px(1f)
            dotCount = 6
        } else {
            endRadius = SizeUtils.dp2px(3f)
            dotRadius = SizeUtils.dp2px(1f)
            dotCount = 4
        }
        array.recycle()
    }

    private fun initPaint() {
        paint = Paint()
        paint?.run {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply { save() }
        // draw start point
        paint?.color = ContextCompat.getColor(context, R.color.blue4)
        // Moves the origin to the start circle's center, one radius below paddingTop.
        canvas?.apply { translate(0f, endRadius!! + paddingTop.toFloat()) }
        canvas?.drawCircle(centerX, 0f, endRadius!!.toFloat(), paint!!)

        // draw center content
        canvas?.apply { translate(0f, endRadius!! + spacing + dotRadius!!.toFloat()) }
        paint?.color = ContextCompat.getColor(context, R.color.light_gray)
        for (i in 0 until dotCount!!) {
            // The loop still translates when the dots are hidden, and only the branch that shows
            // dots uses that offset to place the end circle.
            if (i != 0) {
                canvas?.apply { translate(0f, (spacing + 2 * dotRadius!!).toFloat()) }
            }
            if (showEllipsis == true) {
                canvas?.drawCircle(centerX, 0f, dotRadius!!.toFloat(), paint!!)
            }
        }

        // draw end point
        paint?.color = ContextCompat.getColor(context, R.color.red2)
        if (showEllipsis == true) {
            // Summed from the top, the end center lands at paddingTop + 3 endRadius + (dotCount +
            // 1) spacing + 2 dotCount dotRadius, so its bottom edge meets the measured height.
            canvas?.apply { translate(0f, (endRadius!! + spacing + dotRadius!!).toFloat()) }
            canvas?.drawCircle(centerX, 0f, endRadius!!.toFloat(), paint!!)
            canvas?.restore()
        } else {
            // When the dots are hidden, the canvas is restored first and the end circle is pinned
            // one radius above mHeight.
            canvas?.apply {
                restore()
                drawCircle(centerX, mHeight - endRadius!!, endRadius!!.toFloat(), paint!!)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width is one end-circle diameter; the smaller dots share the same centerX.
        val width = (endRadius!! * 2)
        // Small: 12 + 8 + 20 = 40 dp. Big: 16 + 12 + 28 = 56 dp. paddingTop is added on top.
        val height = (endRadius!! * 2 * 2) + 2 * dotCount!! * dotRadius!! + (dotCount!! + 1) * spacing + paddingTop
        setMeasuredDimension(width, height)
        centerX = width / 2f
        centerY = height / 2f
    }
}
