/*
 * Inflates its own layout and keeps the child views it changes. The colour mode and the gradient
 * drawable are shared state: setToolbarColorMode applies whichever drawable is stored, and
 * setGradientColor only stores it unless the mode is 2. The click and visibility setters act
 * directly on the child views.
 */
package com.dorrenor.widget.toolbar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R

/**
 * The title bar of the screens: navigation icon (with a red tip), title, and a menu given as text
 * or as an icon (with a red tip).
 * Colour modes: 0 dark (dark background, white text), 1 light (white background, black text),
 * 2 gradient (the drawable of setGradientColor as background, white text).
 */
class CustomToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivNavigation: ImageView
    private val navRedTip: View
    private val tvTitle: TextView
    private val tvMenu: TextView
    private val ivMenu: ImageView
    private val menuRedTip: View

    /**
     * Applied in init, so a new toolbar starts in gradient mode with white text.
     */
    private var colorMode = 2
    @DrawableRes
    private var gradientRes = R.drawable.shape_bg_titlebar

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar_layout, this, true)
        ivNavigation = findViewById(R.id.iv_toolbar_navigation)
        navRedTip = findViewById(R.id.iv_toolbar_nav_red_tip)
        tvTitle = findViewById(R.id.tv_toolbar_title)
        tvMenu = findViewById(R.id.tv_menu)
        ivMenu = findViewById(R.id.iv_toolbar_menu)
        menuRedTip = findViewById(R.id.iv_toolbar_menu_red_tip)
        setToolbarColorMode(colorMode)
    }

    fun setToolbarColorMode(mode: Int) {
        colorMode = mode
        // Any mode other than 0 or 1 takes the gradient branch, but the stored value stays as
        // given, so a later setGradientColor applies its drawable only when the stored mode is
        // exactly 2.
        when (mode) {
            0 -> setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_dark))
            1 -> setBackgroundColor(Color.WHITE)
            else -> setBackgroundResource(gradientRes)
        }
        // This resets the menu text colour too, so call setMenuTextColor after choosing the mode
        // or it is overwritten.
        val textColor = if (mode == 1) Color.BLACK else Color.WHITE
        tvTitle.setTextColor(textColor)
        tvMenu.setTextColor(textColor)
    }

    fun setGradientColor(@DrawableRes res: Int) {
        gradientRes = res
        // In other modes the drawable is only stored and takes effect on a later
        // setToolbarColorMode(2).
        if (colorMode == 2) {
            setBackgroundResource(res)
        }
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setMenuText(text: String?) {
        tvMenu.text = text
        // Null or empty text hides the menu text with GONE, so it takes no space.
        tvMenu.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setMenuTextColor(@ColorInt color: Int) {
        tvMenu.setTextColor(color)
    }

    fun setMenuIcon(@DrawableRes res: Int) {
        ivMenu.setImageResource(res)
        // Setting an icon always makes it visible; nothing in this class hides it again.
        ivMenu.visibility = View.VISIBLE
    }

    fun setNavigationIcon(@DrawableRes res: Int?) {
        // Passing null hides the navigation icon entirely.
        if (res == null) {
            ivNavigation.visibility = View.GONE
        } else {
            ivNavigation.setImageResource(res)
            ivNavigation.visibility = View.VISIBLE
        }
    }

    fun setNavigationListener(listener: () -> Unit) {
        // Each call replaces the previous click listener, and the same holds for the two menu
        // listeners.
        ivNavigation.setOnClickListener { listener() }
    }

    fun setMenuListener(listener: () -> Unit) {
        tvMenu.setOnClickListener { listener() }
    }

    fun setMenuIconListener(listener: () -> Unit) {
        ivMenu.setOnClickListener { listener() }
    }

    fun setRedTipVisible(visible: Boolean) {
        // This controls the tip next to the menu icon; the navigation icon's tip has its own
        // setter below.
        menuRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNavRedTipVisible(visible: Boolean) {
        navRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
