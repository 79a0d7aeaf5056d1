/*
 * Renders the floating window's look for the driver's work status. Setting status picks a
 * background, a text color and two labels for that state, then pushes them into the inflated
 * views. The init block inflates the layout before it seeds status from SessionState, so the views
 * exist when the setter first runs.
 */
package com.torsavio.module.business.ui.window

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState
import kotlinx.android.synthetic.main.layout_suspend_window.view.*

class SuspendWindowLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    // The initializer writes the backing field directly, so the setter does not run here. A value
    // that matches none of the OFFLINE, ONLINE or ON_SERVICE codes is stored but leaves the views
    // unchanged.
    var status: Int = UserEntity.WorkStatus.OFFLINE.state
        set(value) {
            field = value
            if (status == UserEntity.WorkStatus.OFFLINE.state) {
                updateStatusViews(R.drawable.bg_window_at_rest, R.color.orange, "休息中", "点击出车")
            } else if (status == UserEntity.WorkStatus.ONLINE.state) {
                updateStatusViews(R.drawable.bg_window_waiting, R.color.white, "听单中", "点击收车")
            } else if (status == UserEntity.WorkStatus.ON_SERVICE.state) {
                updateStatusViews(R.drawable.bg_window_on_the_road, R.color.colorPrimary, "行程中", "进入App")
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_suspend_window, this)

        // This assigns through the property, which runs the setter and styles the views from the
        // session's current status right after inflation.
        status = SessionState.getInstance().getWorkStatus().state
    }


    // One color resource goes to both the status label and the handle hint, so the two labels
    // always share a color.
    private fun updateStatusViews(
        @DrawableRes bgRes: Int,
        @ColorRes colorRes: Int,
        statusText: String,
        handleText: String,
    ) {

        // The safe calls skip any view that the synthetic lookup does not find, instead of
        // throwing.
        ll_content?.background = ContextCompat.getDrawable(context, bgRes)

        tv_status?.setTextColor(ContextCompat.getColor(context, colorRes))
        tv_handle_desc?.setTextColor(ContextCompat.getColor(context, colorRes))

        tv_status?.text = statusText
        tv_handle_desc?.text = handleText
    }
}
