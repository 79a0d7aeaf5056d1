/*
 * Shows a single status-bar-height banner on the current activity's window for weak GPS, no GPS
 * and low volume, and toggles a network dialog on SkioActivity screens. Callers pass an integer
 * state to updateTip, which either forwards to the dialog helpers or records the state in tipState
 * and shows or removes the banner. GPS states (4, 5) win over the volume state (7): a volume
 * change cannot replace or clear a GPS banner. showMessage creates the banner lazily and
 * removeOverlay drops every view reference, so the next message inflates it again.
 */
package com.torsavio.module.business.toptip

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.login.util2.StatusBarHelper

/**
 * A private constructor plus a lazy property gives one shared instance; Kotlin's default lazy mode
 * synchronizes its first creation.
 */
class OverlayTipManager private constructor() {
    companion object {
        private val instanceLazy = lazy { OverlayTipManager() }

        fun getInstance() = instanceLazy.value
    }

    private var currentActivity: Activity? = null // 当前界面实例
    /**
     * Holds 4, 5 or 7 while a banner shows that state, otherwise -1.
     */
    private var tipState = -1 // 当前提示状态，-1 表示没有提示
    private var tipView: View? = null      // 提示信息
    private var messageView: TextView? = null    // 提示信息 -- 文字描述
    private var overlayLayout: FrameLayout? = null        // 进行展示的Layout

    private fun isNotGpsErrorState(): Boolean {
        // 4：GPS信号弱，5：GPS无信号
        return tipState != 4 && tipState != 5
    }

    /**
     * States without a branch are ignored; for example, after 5 a state of 7 is skipped, so the
     * no-GPS banner stays up.
     */
    fun updateTip(activity: Activity, state: Int) {
        when (state) {
            2 -> {
                closeSkioActivity(activity)
            }
            1 -> {
                openSkioActivity(activity)
            }
            5 -> {
                tipState = 5
                val title = activity.getString(R.string.overlay_tip_error_gps)
                showMessage(activity, title)
            }
            4 -> {
                tipState = 4
                val title = activity.getString(R.string.overlay_tip_weak_gps)
                showMessage(activity, title)
            }
            6 -> {
                // 音量恢复正常，当前不是GPS提示时才移除提示
                if (isNotGpsErrorState()) {
                    tipState = -1
                    removeOverlay()
                }
            }
            7 -> {
                // 如果现在提示的不是GPS错误的状态，那么才展示音量提示
                if (isNotGpsErrorState()) {
                    tipState = 7
                    val title = activity.getString(R.string.overlay_tip_low_volume)
                    showMessage(activity, title)
                }
            }
            3 -> {
                // GPS恢复正常，当前是音量提示时保留
                if (tipState != 7) {
                    tipState = -1
                    removeOverlay()
                }
            }
        }
    }

    fun hideTip() {
        removeOverlay()
    }

    private fun showMessage(activity: Activity, title: String) {
        // Reference comparison; a different activity means the old banner belongs to another
        // window's decor view and must be detached first.
        if (currentActivity != activity) { // activity切换时需要重新初始化，不能复用上一个activity的root
            removeOverlay()
        }
        currentActivity = activity

        // A non-null overlayLayout means the banner is already attached, so only its text is
        // replaced.
        if (overlayLayout == null) {
            val root = activity.window.decorView as FrameLayout
            tipView = View.inflate(activity, R.layout.overlay_window_message, null)
            messageView = tipView?.findViewById(R.id.tv_message)
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(activity)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight
            )
            // Height and top margin are both the status bar height, placing the strip directly
            // under the status bar.
            params.topMargin = statusBarHeight
            tipView?.layoutParams = params
            root.addView(tipView)
            overlayLayout = root
        }
        messageView?.text = title
    }

    private fun removeOverlay() {
        // Clears currentActivity too, forcing a fresh inflate next time; tipState is left
        // untouched here.
        if (overlayLayout != null) {
            overlayLayout?.removeView(tipView)
            messageView = null
            tipView = null
            overlayLayout = null
            currentActivity = null
        }
    }

    /**
     * 隐藏网络提示
     */
    private fun openSkioActivity(activity: Activity) {
        // Used for state 1: dismisses the network dialog, only on a SkioActivity that is not
        // finishing.
        if (activity is SkioActivity) {
            if (!activity.isFinishing) {
                activity.dismissNetworkDialog()
            }
        }
    }

    /**
     * 展示网络提示
     */
    private fun closeSkioActivity(activity: Activity) {
        // Used for state 2: shows the network dialog under the same SkioActivity and not-finishing
        // conditions.
        if (activity is SkioActivity) {
            if (!activity.isFinishing) {
                activity.showNetworkDialog()
            }
        }
    }
}
