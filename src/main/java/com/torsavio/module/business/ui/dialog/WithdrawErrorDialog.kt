/*
 * Shows a withdrawal error message in a non-cancelable dialog that is 72% of the screen width. Its
 * only button is throttled and dismisses the dialog. message must be set before BaseDialog calls
 * onContentReady, because it is read only there.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.l5.ThrottledClickListener

class WithdrawErrorDialog(context: Context) : BaseDialog(context) {
    var message: String? = null

    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_withdraw_error
    }

    override fun onContentReady() {
        findViewById<LinearLayout>(R.id.ll_positive)
            .setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    dismiss()
                }
            })
        // A null message leaves the text empty.
        findViewById<TextView>(R.id.tv_withdraw_warning).setText(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window!!
        val wm = dialogWindow.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高度
        val p = dialogWindow.attributes // 获取对话框当前的参数值
        // For example, a 720 px wide display gives 518 px, because 518.4 truncates to 518.
        p.width = (d.width * 0.72).toInt() // 宽度设置为屏幕的0.72
        dialogWindow.attributes = p
        setCancelable(false)
    }
}
