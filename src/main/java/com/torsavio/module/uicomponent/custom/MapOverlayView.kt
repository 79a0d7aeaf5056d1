/*
 * Draws a marker image with a smaller shape image centered below it, separated by a fixed gap, and
 * sizes itself to fit both. Both images are decoded into bitmaps in initView, and
 * mBitmapOverlayRes can swap the top image. The bitmaps are recycled when the view leaves the
 * window and rebuilt when it returns, which also reapplies any custom top image.
 */
package com.torsavio.module.uicomponent.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.uicomponent.R

class MapOverlayView : BaseSubView {

    private var paint: Paint? = null
    private var startingPointBitmap: Bitmap? = null
    private var shapeBitmap: Bitmap? = null

    /**
     * Setting a resource id decodes it into startingPointBitmap and redraws. Setting null keeps
     * the current bitmap.
     */
    var mBitmapOverlayRes: Int? = null
        set(value) {
            field = value
            value?.let {
                startingPointBitmap = BitmapFactory.decodeResource(resources, it)
                invalidate()
            }
        }

    /**
     * Vertical gap between the two images, counted in both the content height and the shape's
     * drawing offset.
     */
    private var padding: Int = SizeUtils.dp2px(5f)

    /**
     * Example: a 40×60 top bitmap, a 20×10 shape, padding of 15 px and no view padding give a
     * height of 60 + 15 + 10 = 85 and a width of 40.
     */
    private fun getContentHeight(): Int {
        return (startingPointBitmap?.height ?: 0) + padding + (shapeBitmap?.height
                ?: 0) + paddingTop + paddingBottom
    }

    private fun getContentWidth(): Int {
        return (startingPointBitmap?.width ?: 0) + paddingStart + paddingEnd
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initView(context: Context, attrs: AttributeSet?) {
        initPaint()
        startingPointBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.ic_location_starting_point)
        val drawable = ContextCompat.getDrawable(context, R.drawable.shape_blue_location)
        shapeBitmap = drawable!!.toBitmap()
    }

    private fun initPaint() {
        paint = Paint()
        paint?.run {
            isAntiAlias = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A re-attach after onDetachedFromWindow recycled the bitmaps decodes them again.
        if (shapeBitmap?.isRecycled == true) {
            initView(context, null)
            // Assigning the field to itself runs the setter again, so a custom top image replaces
            // the default that initView just decoded.
            mBitmapOverlayRes = mBitmapOverlayRes
        }
    }

    /**
     * Recycling frees the pixel memory here. onAttachedToWindow checks shapeBitmap.isRecycled to
     * know that it must rebuild both bitmaps.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        startingPointBitmap?.recycle()
        shapeBitmap?.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        startingPointBitmap?.let { canvas?.drawBitmap(it, 0f, 0f, paint) }
        // With the 40×60 example, the shape is drawn at x = (40 - 20) / 2 = 10 and y = 60 + 15 =
        // 75.
        shapeBitmap?.let {
            canvas?.drawBitmap(
                it,
                ((startingPointBitmap?.width!! - it.width) / 2).toFloat(),
                (startingPointBitmap?.height!! + padding).toFloat(),
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // Wrap-content and unspecified widths shrink to the content. An exact width is kept only
        // when it is at least as large as the content, otherwise the content size wins, and the
        // height follows the same rule.
        when (widthSpecMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> mWidth =
                getContentWidth().toFloat()
            MeasureSpec.EXACTLY -> mWidth = widthSpecSize.coerceAtLeast(getContentWidth()).toFloat()
        }
        when (heightSpecMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> mHeight =
                getContentHeight().toFloat()
            MeasureSpec.EXACTLY -> mHeight =
                heightSpecSize.coerceAtLeast(getContentHeight()).toFloat()
        }

        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

    /**
     * Renders the drawable at its intrinsic size. An opaque drawable gets RGB_565, which has no
     * alpha channel and uses half the memory of ARGB_8888.
     */
    private fun Drawable.toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            intrinsicWidth, intrinsicHeight,
            if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        draw(canvas)
        return bitmap
    }
}
