/*
 * Wraps each subclass layout in a shared collapsing-title layout and sets up its title bar.
 * initLayout sets the common layout and adds the subclass layout into its scroll container. After
 * the base onCreate sequence finishes, setupTitleBar sets the collapsing title and bold typefaces,
 * wires the back icon to onBackPressed, colors the bars and picks a white or black back drawable.
 */
package com.bralevex.library.baselibrary.base

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.bralevex.library.baselibrary.R
import com.bralevex.library.login.click2.onClick
import com.bralevex.library.login.util2.StatusBarHelper

abstract class BaseTitleActivity : BaseActivity() {

    open fun getStatusBarColor() = ContextCompat.getColor(this, R.color.white)

    open fun getTitleTextColor() = ContextCompat.getColor(this, R.color.white)

    abstract fun getPageTitle(): String?

    abstract fun isWhiteBackIcon(): Boolean

    private fun setupTitleBar() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.apply {
            title = getPageTitle()
        }
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.apply {
            setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD)
        }
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.apply {
            setExpandedTitleTypeface(Typeface.DEFAULT_BOLD)
        }
        findViewById<ImageView>(R.id.iv_navigation_icon)?.apply {
            onClick { onBackPressed() }
        }
        val whiteIcon = isWhiteBackIcon()
        StatusBarHelper.setBarColorsTranslucent(this, getTitleTextColor(),
              getStatusBarColor())
        findViewById<ImageView>(R.id.iv_navigation_icon)?.apply {
            setImageResource(when(whiteIcon) {
                true -> R.drawable.ic_white_back
                false -> R.drawable.ic_black_back
            })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
    }

    /**
     * A layout id of 0 leaves the activity with no content view at all, since the shared layout is
     * set only when there is a child to add.
     */
    override fun initLayout() {
        if (getLayoutId() != 0) {
            setContentView(R.layout.activity_base_gradient_title)
            findViewById<NestedScrollView>(R.id.frameLayout)?.apply {
                // Inflating with a null parent means the layout attributes on the child's root are
                // not applied by the scroll view.
                addView(LayoutInflater.from(this@BaseTitleActivity).inflate(
                      getLayoutId(), null))
            }
        }
    }

}
