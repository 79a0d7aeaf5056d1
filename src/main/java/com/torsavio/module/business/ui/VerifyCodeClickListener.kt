/*
 * Handles taps on the get-verification-code button by routing them through ClickAspect and then
 * submitting the number. The companion's init builds the static join point once. Each onClick
 * builds a join point for that tap and packs this listener, the view and that join point into the
 * array passed to InputNewMobileCClickInvoker.
 */
package com.torsavio.module.business.ui

import android.view.View
import org.aspectj.runtime.reflect.Factory
import com.bralevex.library.login.click.ClickAspect
import org.aspectj.lang.JoinPoint

internal class VerifyCodeClickListener(private val activity: InputNewMobileActivity): View.OnClickListener {
    companion object {
        private var clickPointcut: JoinPoint.StaticPart? = null
        private fun initPointcut() {
            val factory = Factory("InputNewMobileActivity.kt", VerifyCodeClickListener::class.java)
            clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                    "11",
                    "onClick",
                    "com.torsavio.module.business.ui.InputNewMobileActivity\$registerListener\$1",
                    "android.view.View",
                    "it",
                    "",
                    "void"
                ), 105
            )
        }

        // Body of the click, run through the tracing closure
        @JvmStatic
        fun performClick(listener: VerifyCodeClickListener, view: View?, joinPoint: JoinPoint) {
            // Only forwards to the activity's submit checks; the view and join point are not used
            // here.
            InputNewMobileActivity.submitMobileFrom(listener.activity)
        }
        init {
            initPointcut()
        }
    }

    override fun onClick(v: View?) {
        var joinPoint: JoinPoint = Factory.makeJP(clickPointcut, this, this, v)
        ClickAspect.aspectOf().aroundClick(
            InputNewMobileCClickInvoker(
                arrayOf(
                    this,
                    v,
                    joinPoint
                )
            ).invoke(69648)
        )
    }
}
