/*
 * Measures the system bars and colours them so their icons stay readable against a given colour.
 * The public setters choose light or dark icons with isDarkColor and pass the colour to private
 * apply methods, which branch on API level. On 8.0+ both bars can be coloured and flagged. On
 * 6.0–7.x the navigation colour is not set and only the status bar has a light-icon flag. On 5.x,
 * which has no such flag, a colour may be replaced by darkenColor. Every method edits the window's
 * shared flags and systemUiVisibility, and most steps only add flags, so flags from earlier calls
 * can remain.
 */
package com.bralevex.library.login.util2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

object StatusBarHelper {
    /**
     * 获取状态栏高度，px
     */
    fun getStatusBarHeight(context: Context): Int {
        // The framework dimen is looked up by name at runtime and converted to pixels for the
        // current density; for example, a 24dp value at density 3.0 gives 72.
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 获取导航栏高度（若存在的话），px
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        var height = 0
        // An id of 0 means the platform defines no such dimen. The result is then 0, as it is when
        // hasNavigationBar finds no bar.
        if (resourceId > 0) {
            if (hasNavigationBar(activity)) {
                height = resources.getDimensionPixelSize(resourceId)
            }
        }
        return height
    }

    /**
     * 判断是否存在导航栏
     */
    fun hasNavigationBar(activity: Activity): Boolean {
        val windowManager = activity.windowManager
        val d = windowManager.defaultDisplay
        // Compares the full physical display size with the size available to the app. Any
        // shortfall in width or height counts as a navigation bar: for example, real 1080x2340
        // against usable 1080x2214 leaves 126 > 0, so the result is true.
        val realDisplayMetrics = DisplayMetrics()
        d.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels
        val displayMetrics = DisplayMetrics()
        d.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
    }

    /**
     * 根据背景色自适应状态栏颜色
     */
    fun setStatusBarAdaptive(activity: Activity, backgroundColor: Int) {
        // A dark background leaves the light-status flag unset and icons stay light.
        val isLightModeNeeded = isDarkColor(backgroundColor)
        // Below 5.0 nothing changes.
        applyStatusBarColor(activity, isLightModeNeeded, backgroundColor)
    }

    /**
     * 设置自适应导航栏
     */
    fun setNavigationBarAdaptive(activity: Activity, backgroundColor: Int) {
        // For a dark colour, isLightModeNeeded is true, so no light-navigation flag is added.
        // Below 8.0 this call changes nothing.
        val isLightModeNeeded = isDarkColor(backgroundColor)
        applyNavigationBarColor(activity, isLightModeNeeded, backgroundColor)
    }

    /**
     * 同时设置自适应状态栏和导航栏
     */
    fun setBarColors(activity: Activity, statusBarColor: Int, navigationBarColor: Int) {
        // Each bar is judged on its own. A dark status colour with a light navigation colour gives
        // light status icons and dark navigation icons on 8.0+.
        val isStatusLight = isDarkColor(statusBarColor)
        val isNavLight = isDarkColor(navigationBarColor)
        applyDarkBarColors(
            activity,
            isStatusLight,
            statusBarColor,
            isNavLight,
            navigationBarColor
        )
    }

    /**
     * 同时设置状态栏和导航栏的颜色
     */
    fun setBarColorsTranslucent(
        activity: Activity,
        statusBarColor: Int,
        navigationBarColor: Int
    ) {
        // isTranslucent is false, so the 0 background resource is never applied. The status bar
        // takes statusBarColor directly on 6.0+, and on 5.x it always gets the darkened colour.
        applyBarColors(activity, false, 0, statusBarColor, navigationBarColor)
    }

    /**
     * 设置透明状态栏模式（沉浸式）
     */
    fun setTranslucentStatusBar(
        activity: Activity,
        backgroundRes: Int,
        navigationBarColor: Int
    ) {
        // barColor 0 has every channel at 0, so isDarkColor reports dark and no light-status flag
        // is added. The status bar becomes transparent and backgroundRes becomes the window
        // background on every supported level.
        applyBarColors(activity, true, backgroundRes, 0, navigationBarColor)
    }

    /**
     * 判断颜色是否为深色
     */
    fun isDarkColor(color: Int): Boolean {
        // Weighted luma scaled to 0..1 from the red, green and blue channels; alpha is ignored.
        val brightness =
            (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(
                color
            ) * 0.114) / 255
        // Dark means a brightness of at most 0.5. Grey 127 gives about 0.498 and counts as dark;
        // grey 128 gives about 0.502 and does not.
        return 1 - brightness >= 0.5
    }

    /**
     * 设置全屏模式
     */
    fun setFullScreen(
        activity: Activity,
        useLightStatusIcons: Boolean,
        useLightNavIcons: Boolean
    ) {
        val sdkInt = Build.VERSION.SDK_INT
        // On 8.0+ the window may lay out beyond the screen bounds, and dark icons are requested
        // for each bar whose light-icons argument is false. These flags are only added, never
        // cleared.
        if (sdkInt >= Build.VERSION_CODES.O) { // Android 8.0+
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            var option = activity.window.decorView.systemUiVisibility
            if (!useLightStatusIcons) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (!useLightNavIcons) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            activity.window.decorView.systemUiVisibility = option
        } else if (sdkInt >= Build.VERSION_CODES.M) { // Android 6.0
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            var option = activity.window.decorView.systemUiVisibility
            if (!useLightStatusIcons) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            activity.window.decorView.systemUiVisibility = option
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * isLightMode true means light icons. The light-status flag is added only when it is false and
     * is never removed here, so a flag left by an earlier call stays set.
     */
    private fun applyStatusBarColor(
        activity: Activity,
        isLightMode: Boolean,
        color: Int
    ) {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.O) { // Android 8.0+
            var option = activity.window.decorView.systemUiVisibility
            if (!isLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            activity.window.decorView.systemUiVisibility = option
            activity.window.statusBarColor = color
        } else if (sdkInt >= Build.VERSION_CODES.M) { // Android 6.0
            var option = activity.window.decorView.systemUiVisibility
            if (!isLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            activity.window.decorView.systemUiVisibility = option
            activity.window.statusBarColor = color
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
            // 只能通过改变颜色来区分
            if (isDarkColor(color)) {
                activity.window.statusBarColor = color
            } else {
                // 5.x cannot show dark icons, so a colour that is not dark goes through
                // darkenColor.
                activity.window.statusBarColor = darkenColor(color)
            }
        }
    }

    /**
     * Only 8.0+ gets a navigation colour and flag here; on lower levels the method returns without
     * changes.
     */
    private fun applyNavigationBarColor(
        activity: Activity,
        isLightMode: Boolean,
        color: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            var option = activity.window.decorView.systemUiVisibility
            if (!isLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            activity.window.decorView.systemUiVisibility = option
            activity.window.navigationBarColor = color
        }
    }

    /**
     * sdkBelowA26BgRes is applied as the window background whenever isTranslucent is true, on all
     * three branches. The light/dark decision for each bar is made once, before branching.
     */
    private fun applyBarColors(
        activity: Activity,
        isTranslucent: Boolean,
        sdkBelowA26BgRes: Int,
        barColor: Int,
        navigationColor: Int
    ) {
        val isTopLightMode = isDarkColor(barColor)
        val isBottomLightMode = isDarkColor(navigationColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            // The window must draw bar backgrounds, with translucent status cleared, for
            // statusBarColor to take effect.
            activity.window
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            var option =
                activity.window.decorView.systemUiVisibility
            if (!isTopLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            // Unlike the status flag, the navigation flag is cleared for dark colours and set for
            // light ones, so its state always follows navigationColor.
            if (isBottomLightMode) {
                option = option and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            if (isTranslucent) {
                activity.window.statusBarColor =
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                activity.window.setBackgroundDrawableResource(sdkBelowA26BgRes)
            } else {
                activity.window.statusBarColor = barColor
            }
            // option was read before any change in this call. It is written after the status
            // colour and before the navigation colour.
            activity.window.decorView.systemUiVisibility = option
            activity.window.navigationBarColor = navigationColor
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
            activity.window
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // This replaces every systemUiVisibility flag with the light-status flag alone. For a
            // dark barColor the existing flags are left as they were.
            if (!isTopLightMode) {
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (isTranslucent) {
                activity.window.statusBarColor =
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                activity.window.setBackgroundDrawableResource(sdkBelowA26BgRes)
            } else {
                activity.window.statusBarColor = barColor
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
            activity.window
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (isTranslucent) {
                activity.window.statusBarColor =
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                activity.window.setBackgroundDrawableResource(sdkBelowA26BgRes)
            } else {
                // On 5.x a non-translucent status bar always gets darkenColor(barColor), even when
                // barColor is already dark.
                activity.window.statusBarColor = darkenColor(barColor)
            }
        }
    }

    /**
     * Backs setBarColors and applies the same light/dark rule as the other apply methods. It also
     * sets FLAG_LAYOUT_NO_LIMITS on every level, so content can extend under the bars.
     */
    private fun applyDarkBarColors(
        activity: Activity,
        isTopLightMode: Boolean,
        topColor: Int,
        isBottomLightMode: Boolean,
        bottomColor: Int
    ) {
        // Translucent status is cleared first so the status colour shows; both icon flags are only
        // added, never cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            activity.window
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            var option =
                activity.window.decorView.systemUiVisibility
            if (!isTopLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (!isBottomLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            activity.window.decorView.systemUiVisibility = option
            activity.window.navigationBarColor = bottomColor
            activity.window.statusBarColor = topColor
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
            // On 6.0–7.x translucent status is not cleared here, and the navigation colour is left
            // alone.
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            var option =
                activity.window.decorView.systemUiVisibility
            if (!isTopLightMode) {
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            activity.window.decorView.systemUiVisibility = option
            activity.window.statusBarColor = topColor
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            // On 5.x a dark colour is used as given and any other is darkened, as in
            // applyStatusBarColor.
            if (isDarkColor(topColor)) {
                activity.window.statusBarColor = topColor
            } else {
                activity.window.statusBarColor = darkenColor(topColor)
            }
        }
    }

    /**
     * Round-trips the colour through HSV and scales only the value component, leaving hue and
     * saturation. HSVToColor returns a fully opaque colour, so any input alpha is lost.
     */
    private fun darkenColor(color: Int): Int {
        val hsv =
            FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.0f // value component
        return Color.HSVToColor(hsv)
    }
}
