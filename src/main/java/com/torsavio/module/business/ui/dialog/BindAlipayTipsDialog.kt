/*
 * Non-cancelable tips dialog whose only way out is tv_agree, which dismisses it. onCreate widens
 * the window to 72% of the display width.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.torsavio.module.business.R
import com.dorrenor.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_bind_alipay_tips.*

/**
 * 绑定支付宝提示框
 */
class BindAlipayTipsDialog(context: Context) :BaseDialog(context){


    // Sets the owner activity only when the given context is an Activity; any other context leaves
    // no owner set.
    init {
        if (context is Activity){
            setOwnerActivity(context)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_bind_alipay_tips
    }

    override fun onContentReady() {

        //关闭弹框
        tv_agree?.setOnClickListener {
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.let {
            val wm=it.windowManager
            val display = wm.defaultDisplay
            val lp=it.attributes

            // For a display 1080 pixels wide this gives 777, since 777.6 is truncated.
            lp.width=(display.width*0.72).toInt()
            it.attributes=lp
        }

        // Back presses and outside taps no longer close the dialog.
        setCancelable(false)
    }

}
