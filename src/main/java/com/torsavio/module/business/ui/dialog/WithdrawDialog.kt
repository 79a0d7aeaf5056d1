/*
 * Asks the user to confirm a withdrawal. The dialog is meant to be configured through Builder,
 * which writes the amount, the remaining count and the listener onto one dialog instance. When
 * BaseDialog reports its content ready, the dialog shows the amount and a colored warning with the
 * remaining count, and wires up the buttons. Confirming is throttled: it passes the amount and the
 * dialog to the listener and then dismisses. These fields are read only in onContentReady, so they
 * must be set before the content is built. The window is 72% of the screen width and cannot be
 * cancelled.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.torsavio.module.business.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.l5.ThrottledClickListener

class WithdrawDialog(context: Context) : BaseDialog(context) {
    /**
     * When null, the warning shows 1.
     */
    private var remainingCount: Int? = null
    var amount: String? = null
    var listener: OnWithdrawListener? = null



    interface OnWithdrawListener {
        fun onWithdraw(amount: String?, dialog: BaseDialog?)
    }

    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_withdraw
    }

    override fun onContentReady() {
        bindWarningText()
        findViewById<LinearLayout>(R.id.ll_negative)
            .setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.ll_positive)
            .setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    // The listener gets the dialog before dismiss() runs, so it still receives a
                    // live reference.
                    listener?.onWithdraw(amount, this@WithdrawDialog)
                    dismiss()
                }
            })
        // A null amount leaves the amount field empty.
        findViewById<TextView>(R.id.tv_withdraw_amount).setText(amount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window!!
        val wm = dialogWindow.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高度
        val p = dialogWindow.attributes // 获取对话框当前的参数值
        // For example, a 1080 px wide display gives 1080 × 0.72 = 777.6, which truncates to 777.
        p.width = (d.width * 0.72).toInt() // 宽度设置为屏幕的0.72
        dialogWindow.attributes = p
        setCancelable(false)
    }

    private fun bindWarningText() {
        val tvWarning = findViewById<TextView?>(R.id.tv_withdraw_warning)
        if (null != tvWarning) {
            // Builds three spans: gray text, then the count in colorPrimary, then gray text again.
            tvWarning.text = SpanUtils()
                .append("今日还剩")
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray2
                    )
                )
                .append((if (remainingCount == null) 1 else remainingCount).toString())
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
                .append("次，本次提现")
                .setForegroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray2
                    )
                )
                .create()
        }
    }

    class Builder(context: Context) {
        private var amount: String? = null
        private var remainingCount: Int? = null
        private var listener: OnWithdrawListener? = null
        /**
         * Created once in init, so every call to build() configures and returns this same
         * instance.
         */
        private val dialog: WithdrawDialog

        fun setAmount(amount: String?): Builder {
            this.amount = amount
            return this
        }

        fun setRemainingCount(remainingCount: Int?): Builder {
            this.remainingCount = remainingCount
            return this
        }

        fun setListener(listener: OnWithdrawListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Copies the stored values onto the dialog. The setters have no effect on the dialog until
         * this runs.
         */
        fun build(): WithdrawDialog {
            dialog.listener = listener
            dialog.amount = amount
            dialog.remainingCount = remainingCount
            return dialog
        }

        init {
            dialog = WithdrawDialog(context)
        }
    }


}
