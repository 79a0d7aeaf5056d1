/*
 * Handles taps on the navigation subtitle by routing them through ClickAspect before the
 * map-choice dialog is shown. The companion builds one static join point for an onClick
 * method-execution when it first loads. Each onClick makes a join point for that tap and packs
 * this listener, the view and that join point into an array for NavigateSettingEClickInvoker,
 * whose invoke result goes to aroundClick. performClick takes the same three values in the same
 * order.
 */
package com.torsavio.module.business.ui

import android.view.View
import android.widget.ListView
import com.dorrenor.widget.dialog.BottomDialog
import org.aspectj.runtime.reflect.Factory
import com.bralevex.library.login.click.ClickAspect
import org.aspectj.lang.JoinPoint

internal class SubtitleClickListener(private val activity: NavigateSettingActivity, private val listView: ListView):View.OnClickListener {
    companion object{
        private var clickPointcut: JoinPoint.StaticPart? = null
        private fun initPointcut() {
            val factory = Factory("NavigateSettingActivity.kt", SubtitleClickListener::class.java)
            clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                    "11",
                    "onClick",
                    "com.torsavio.module.business.ui.NavigateSettingActivity\$initView\$2",
                    "android.view.View",
                    "it",
                    "",
                    "void"
                ), 99
            )
        }

        // Body of the click, run through the tracing closure
        @JvmStatic
        fun performClick(listener: SubtitleClickListener, view: View?, joinPoint: JoinPoint) {
            // The dialog is built and given the ListView on the first tap only; later taps reuse
            // the stored dialog.
            if (NavigateSettingActivity.navDialogOf(listener.activity) == null) {
                NavigateSettingActivity.setNavDialog(listener.activity, BottomDialog(listener.activity))
                NavigateSettingActivity.navDialogOf(listener.activity)?.setCustomView(listener.listView)
            }
            // At most one option ends up checked, the one whose type matches navType. None is
            // checked while the config is null, and notifyDataSetChanged then redraws the label
            // colors.
            NavigateSettingActivity.navOptionsOf(listener.activity)?.forEach {
                it.checked = it.type == NavigateSettingActivity.settingConfigOf(listener.activity)?.navType
            }
            NavigateSettingActivity.adapterOf(listener.activity)?.notifyDataSetChanged()
            NavigateSettingActivity.navDialogOf(listener.activity)?.show()

        }
        init {
            initPointcut()
        }
    }

    override fun onClick(v: View?) {
        var joinPoint: JoinPoint = Factory.makeJP(clickPointcut, this, this, v)
        ClickAspect.aspectOf().aroundClick(
            NavigateSettingEClickInvoker(
                arrayOf(
                    this,
                    v,
                    joinPoint
                )
            ).invoke(69648)
        )
    }
}
