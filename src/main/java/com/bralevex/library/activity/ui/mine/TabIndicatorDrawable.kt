/*
 * Draws an indicator under the first selected child of the tab strip, using a drawable loaded by
 * setIndicatorResource. Each setter stores its value and calls invalidateSelf, so the next draw
 * picks it up; the indicator height is fixed when the object is built.
 */
package com.bralevex.library.activity.ui.mine

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bralevex.library.login.l5.NumberUtils

/**
 * The background of a tab strip that draws the indicator under the selected tab: the indicator
 * drawable, heightDp high, inset from the tab's left and right edges, with rounded corners.
 */
class TabIndicatorDrawable(private val tabStrip: LinearLayout, heightDp: Int) : Drawable() {

    private val indicatorHeight = NumberUtils.dpToPx(tabStrip.context, heightDp.toFloat())
    private var indicator: Drawable? = null
    private var leftInset = 0
    private var rightInset = 0
    private var radius = 0

    fun setIndicatorResource(@DrawableRes res: Int) {
        // mutate() gives this drawable its own state, so setting its corner radius leaves other
        // drawables from the same resource alone; a resource that cannot be loaded leaves
        // indicator null, and draw then paints nothing.
        indicator = ContextCompat.getDrawable(tabStrip.context, res)?.mutate()
        applyRadius()
        invalidateSelf()
    }

    fun setLeftInset(inset: Int) {
        leftInset = inset
        invalidateSelf()
    }

    fun setRightInset(inset: Int) {
        rightInset = inset
        invalidateSelf()
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        applyRadius()
        invalidateSelf()
    }

    /**
     * Only a GradientDrawable takes the radius; any other kind ignores it. Both setters call this,
     * so setRadius and setIndicatorResource may come in either order.
     */
    private fun applyRadius() {
        (indicator as? GradientDrawable)?.cornerRadius = radius.toFloat()
    }

    override fun draw(canvas: Canvas) {
        val drawable = indicator ?: return
        for (i in 0 until tabStrip.childCount) {
            val tab = tabStrip.getChildAt(i)
            if (tab.isSelected) {
                val bottom = tabStrip.height
                // Example: a tab spanning 100 to 300 with insets of 20 and 20, in a strip 48 high
                // with an indicator 6 high, gets bounds (120, 42, 280, 48).
                drawable.setBounds(tab.left + leftInset, bottom - indicatorHeight, tab.right - rightInset, bottom)
                drawable.draw(canvas)
                break
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        indicator?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        indicator?.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
