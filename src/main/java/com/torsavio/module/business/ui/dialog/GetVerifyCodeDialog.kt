/*
 * Code-entry dialog for binding an Alipay account. It shows the masked session phone and asks the
 * view model to send a code from a task posted to the input view. When every digit is entered, it
 * submits the account together with the code. The resend link starts from viewModel.canSend, and
 * the activity's tick, end and close callbacks then switch it.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.BindAliPayActivity
import com.torsavio.module.uicomponent.custom.VerificationCodeInputView
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.viewmodel.AccountBindViewModel
import kotlinx.android.synthetic.main.dialog_get_verify_code.*

/**
 * 获取验证码dialog
 *
 *
 * 绑定支付宝账号dialog
 */
class GetVerifyCodeDialog(context: Context,private var aliAccount:String,private var viewModel:AccountBindViewModel) :BaseDialog(context),BindAliPayActivity.ResultCallback{

    init {
        if (context is Activity){
            setOwnerActivity(context)
        }
    }

    override fun onCountdownEnd() {
        setResendEnabled(true)
    }

    override fun onCountdownTick(millisUntilFinished: Long?) {
        tv_get_verify_code_again?.text="${millisUntilFinished}s后可重发"
    }

    // Only disables resend; the dialog stays open.
    override fun onRequestClose() {
        setResendEnabled(false)
    }

    // Read once when the dialog is built. When it is null, sendCode does nothing and the sent-to
    // text keeps its layout value.
    private val phone=SessionState.getInstance().getUser()?.phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.let {
            val wm=it.windowManager
            val display=wm.defaultDisplay
            val lp=it.attributes

            lp.width=(display.width*0.72).toInt()
            it.attributes=lp
        }
         setCancelable(false)
    }

    override fun getLayoutId(): Int {
         return R.layout.dialog_get_verify_code
    }

    override fun onContentReady() {
       tv_verify_code_has_been_sent?.let {
           if (phone!=null){
               // Keeps indexes 0–2 and 7–10, so an 11-character phone shows its first three and
               // last four characters with the middle four masked. subSequence needs at least 11
               // characters.
               it.text="验证码已发送${phone.subSequence(0,3)} **** ${phone.subSequence(7,11)}"
           }
       }

        iv_close?.setOnClickListener {
            dismiss()
        }

        //重新发送验证码
        tv_get_verify_code_again?.setOnClickListener {
            sendCode()
        }

        verificationCodeInput?.setListener(object :VerificationCodeInputView.CodeChangeListener{
            override fun onInputComplete(content: String) {
                submitCode(content)
            }
        })

        // This sets only the starting state; the code below is sent automatically whatever canSend
        // is.
        if (viewModel.canSend){
            setResendEnabled(true)
        }else{
            setResendEnabled(false)
        }

        setupCodeInput()
        
    }



    private fun setResendEnabled(isEnabled:Boolean){
        if (isEnabled){
            tv_get_verify_code_again?.isEnabled=true
            tv_get_verify_code_again?.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
            tv_get_verify_code_again?.text="重新发送"

        }else{
            tv_get_verify_code_again?.isEnabled=false
            tv_get_verify_code_again?.setTextColor(ContextCompat.getColor(context,R.color.text_gray))
        }
    }


    private fun setupCodeInput(){
        // Posting delays the first send until the input view's queue runs the task. With no input
        // view, nothing is sent.
        verificationCodeInput?.post {
            sendCode()
        }
    }

    private fun sendCode(){
        phone?.let{
            viewModel.sendVerifyCode(it)
        }
    }

    private fun submitCode(content: String){
        // Runs from onInputComplete, so each complete entry makes a new bind attempt with the same
        // aliAccount.
        viewModel.bindAlipayAccount(aliAccount,content)

    }

}
