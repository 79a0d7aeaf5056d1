/*
 * Adds a CustomToolbar to the base activity, configured once from a set of overridable hooks.
 * onCreate first lets the base class inflate the layout and run initViews, initData and
 * initListeners. Only then does it look up the toolbar and apply the hook values, so the toolbar
 * property is still null during those init calls. Subclasses change the title, menu, icon,
 * listeners, color mode and status bar colors by overriding the open getters.
 */
package com.bralevex.library.baselibrary.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.baselibrary.R
import com.bralevex.library.login.util2.StatusBarHelper

abstract class BaseBarActivity : BaseActivity() {

    var toolbar: CustomToolbar? = null
        private set

    /**
     * The defaults are empty lambdas rather than null, so the toolbar receives a listener unless a
     * subclass returns null.
     */
    open fun getNavigationListener(): (() -> Unit)? = {
    }
    open fun getMenuListener(): (() -> Unit)? = {
    }

    /**
     * 需要在@see[initLayout]之后才能找到ID进行绑定工具栏
     */
    open fun findToolbar(): CustomToolbar? {
        return findViewById(R.id.toolbar)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar = findToolbar()
        refreshToolbar()
    }

    open fun isGradientToolbar(): Boolean = true
    open fun isDarkToolbar(): Boolean = false
    @DrawableRes
    open fun getToolbarBackground(): Int = R.drawable.shape_bg_titlebar
    open fun getTitleText(): String? = null
    open fun getMenuText(): String? = null
    @DrawableRes
    open fun getNavigationIcon(): Int? = null

    open fun getStatusBarColor(): Int = ContextCompat.getColor(this, R.color.white)

    open fun getStatusBarColorDark(): Int = ContextCompat.getColor(this, R.color.white)

    private fun refreshToolbar() {
        val isGradientToolbar = isGradientToolbar()
        val isDarkToolbar = isDarkToolbar()
        val toolbarBackground = getToolbarBackground()
        val titleText = getTitleText()
        val menuText = getMenuText()
        val navigationIcon = getNavigationIcon()
        val navigationListener = getNavigationListener()
        val menuListener = getMenuListener()
        val statusBarColor = getStatusBarColor()
        val statusBarColorDark = getStatusBarColorDark()
        toolbar?.let {
            // Gradient takes precedence over dark: with both true the mode is 2, with only
            // isDarkToolbar true it is 0, and otherwise it is 1.
            it.setToolbarColorMode(
                    when {
                        isGradientToolbar -> {
                            2
                        }
                        isDarkToolbar -> {
                            0
                        }
                        else -> {
                            1
                        }
                    })
            it.setGradientColor(toolbarBackground)
            it.setTitle(titleText)
            it.setMenuText(menuText)
            // A null icon or -1 leaves the toolbar's icon unchanged.
            if (null != navigationIcon) {
                // -1 means no navigation icon
                if (navigationIcon != -1) {
                    it.setNavigationIcon(navigationIcon)
                }
            }
            navigationListener?.let { listener ->
                it.setNavigationListener(listener)
            }
            menuListener?.let { menuListener ->
                it.setMenuListener(menuListener)
            }
            // In gradient mode the toolbar background drawable is passed for the status bar;
            // otherwise the dark status bar color is used.
            if (isGradientToolbar) {
                StatusBarHelper.setTranslucentStatusBar(this, toolbarBackground, statusBarColor)
            } else StatusBarHelper.setBarColorsTranslucent(this, statusBarColorDark, statusBarColor)
        }
    }

}
