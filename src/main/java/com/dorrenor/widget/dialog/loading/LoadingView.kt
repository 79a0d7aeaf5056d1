/*
 * Draws a ring of eight white dots that animates without any external driver. A handler posts an
 * invalidate every 100 ms, and each onDraw pulls a fresh alpha and radius for every dot from two
 * counters that wrap over nine values. Because eight dots consume nine slots, each frame starts
 * one slot earlier, and the brightest, largest dot moves one position clockwise per frame.
 * onMeasure reserves room for the dot ring plus half a dot size and half of each padding on every
 * side.
 */
package com.dorrenor.widget.dialog.loading

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class LoadingView : View {

    private lateinit var smallCirclePaint: Paint
    private var leftInset  = 0
    private var topInset   = 0
    private var rightInset = 0
    private var bottomInset = 0
    private val handler = Handler(Looper.getMainLooper())
    private val dotCount = 8
    /**
     * Both counters start at 7 and advance in lockstep, so the most opaque dot is always also the
     * largest.
     */
    private var colorIndex = dotCount - 1
    private var sizeIndex  = dotCount - 1

    /**
     * Alpha is baseAlpha plus index × 20, so index 0 gives 95 and index 8 gives 255, the highest
     * value a color channel can hold.
     */
    private var baseAlpha = 95 // 初始阀值
    private val radius = 45f
    /**
     * The value starts in dp; init converts it to pixels before the first measure.
     */
    private var size = 35 // 球的直径

    private val color = Color.parseColor("#ffffff") // 从球初始化的时候透明度就逐渐加深
    private val transparentColor = Color.parseColor("#00FFFFFF") // 用到渐变色，外边颜色为透明色
    private var positions = FloatArray(2) // 渐变的位置
    private var colors = IntArray(2) // 渐变的颜色

    constructor(context: Context?) : super(context) { init() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode  = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)

        leftInset   = 0 + size / 2 + paddingLeft   / 2
        topInset    = 0 + size / 2 + paddingTop    / 2
        rightInset  = 0 + size / 2 + paddingRight  / 2
        bottomInset = 0 + size / 2 + paddingBottom / 2

        // Any mode other than EXACTLY is replaced by a fixed size: at density 2, size becomes 70
        // px, each inset is 35, and the width is 90 + 35 + 35 = 160 px.
        super.onMeasure(
            if (widthSpecMode != View.MeasureSpec.EXACTLY)
                View.MeasureSpec.makeMeasureSpec((radius * 2 + leftInset + rightInset).toInt(),
                    View.MeasureSpec.EXACTLY)
            else widthMeasureSpec,
            if (heightSpecMode != View.MeasureSpec.EXACTLY)
                View.MeasureSpec.makeMeasureSpec((radius * 2 + topInset + bottomInset).toInt(),
                    View.MeasureSpec.EXACTLY)
            else heightMeasureSpec
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return

        // Trace of the first frame: dot i receives index (7 + i) mod 9, so dot 1 gets index 8, the
        // brightest. The counters end at 6, so in the next frame index 8 lands on dot 2.
        for (i in 0 until dotCount) {
            // 每个小球需要旋转的角度
            val rotateAngle = 360 * (1.0 / dotCount * i)
            // 求出对应的颜色
            colors[0] = nextColor()
            // 求出小球的半径，从最小的开始变大
            val circleRadius = nextCircleRadius()
            // 求出每个小球对应的弧度
            val radian = Math.abs(rotateAngle * Math.PI / 180).toFloat()
            // 求对应弧度的cos,sin
            val sin = Math.sin(radian.toDouble())
            val cos = Math.cos(radian.toDouble())
            /**
             * 根据以上2个值求对应小球的圆心
             * 注意：这个地方不是除于圆的半径radius，radius代表的小球距离中心点圆心的位置，也就是以自定义view的中心位置为参考系
             * 求出小球的圆心x,y坐标
             * 把圆放到左上角,也就是(0,0)的位置,以圆左上角为0点,直接求圆心坐标
             */
            val circleLeftX = Math.abs(sin * radius + radius).toFloat() + (leftInset + rightInset) / 2
            val circleTopY = Math.abs(radius - cos * radius).toFloat() + (topInset + bottomInset) / 2
            // 渐变类，使用颜色是当前小球颜色，从当前小球圆心开始，散射状，和smallCirclePaint的shader最好
            val radialGradient = RadialGradient(
                circleLeftX, circleTopY,
                circleRadius, colors, positions,
                Shader.TileMode.MIRROR
            )

            smallCirclePaint.shader = radialGradient
            canvas.drawCircle(circleLeftX, circleTopY, circleRadius, smallCirclePaint)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    private fun nextColor(): Int {
        // The reset fires only once the index passes 8, so indices 0 through 8 are all used before
        // wrapping.
        if (colorIndex > dotCount) {
            colorIndex = 0
        }
        val color = Color.argb(
            baseAlpha + colorIndex * 20,
            Color.red(this.color),
            Color.green(this.color),
            Color.blue(this.color)
        )
        colorIndex++
        return color
    }

    private fun nextCircleRadius(): Float {
        if (sizeIndex > dotCount) {
            sizeIndex = 0
        }
        val circleRadius = 10 + sizeIndex * 2 // 10~26
        sizeIndex++
        return circleRadius.toFloat()
    }

    private fun init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // Multiplying by density and adding 0.5 before truncating rounds the dp value to the
        // nearest pixel.
        size = (size * context.resources.displayMetrics.density + 0.5f).toInt()
        // 初始化小球画笔
        smallCirclePaint = Paint().apply {
            this.isAntiAlias = true
            this.isDither    = true
            this.style       = Paint.Style.FILL
        }
        // 把容器中间透明色的position设置为0.4f，以及透明范围为0.4~0.6f
        colors[1] = transparentColor
        positions[0] = 0.4f
        positions[1] = 0.6f

        scheduleRedraw()
    }

    private fun scheduleRedraw() {
        // Each tick redraws and reposts itself, so frames advance about 10 times per second from
        // construction until the view is detached.
        handler.postDelayed({
            invalidate()
            scheduleRedraw()
        }, 100L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Construction has already started one loop; clearing pending posts first keeps attachment
        // from running a second loop alongside it.
        handler.removeCallbacksAndMessages(null)
        scheduleRedraw()
    }

    override fun onDetachedFromWindow() {
        // Removing the posts stops the loop, which would otherwise keep rescheduling itself after
        // the view leaves the window.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
