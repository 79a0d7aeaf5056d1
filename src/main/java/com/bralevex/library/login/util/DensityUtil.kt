/*
 * Converts dp and sp to pixels using the context's display metrics. The Int variants add 0.5
 * before truncating, so non-negative results round to the nearest pixel.
 */
package com.bralevex.library.login.util

import android.content.Context
import android.util.TypedValue

/**
 * dp/sp 与 px 的换算
 */
object DensityUtil {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * For example, density 2.75 and 10 dp give 27.5, plus 0.5 is 28.
     */
    @JvmStatic
    fun dpToPxInt(context: Context, dp: Float): Int = (dpToPx(context, dp) + 0.5f).toInt()

    /**
     * dp and dp2px just call dpToPxInt.
     */
    @JvmStatic
    fun dp(context: Context, dp: Float): Int = dpToPxInt(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPxInt(context, dp)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics) + 0.5f).toInt()
}
