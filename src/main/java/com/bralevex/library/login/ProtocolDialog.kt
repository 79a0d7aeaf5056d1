/*
 * Shows a consent dialog, three quarters of the screen wide and not cancelable, whose text links
 * to the user service agreement and privacy policy pages. Once content is ready, onContentReady
 * builds the styled text and wires the buttons: disagree finishes the owning activity, agree
 * stores a flag in PrefsCache and dismisses. Link taps open a webview route with baseUrl plus a
 * path from UrlConfig.
 */
package com.bralevex.library.login

import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.prefs.PrefsCache
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.web.config.UrlConfig
import com.torsavio.module.basecommon.config.EnvConfig

/**
 * The dialog of protocol.
 */
class ProtocolDialog protected constructor() : BaseDialog(null) {

    private var baseUrl: String? = EnvConfig.webUrl
    /**
     * Read while the instance is constructed, so BaseDialog's context must already be usable here;
     * the name appears three times in the body text.
     */
    private var appName: String? = context.getString(R.string.app_name)
    private var agreeColorRes: Int = R.color.colorPrimary
    override fun getLayoutId(): Int {
        return R.layout.dialog_protocol
    }

    override fun onContentReady() {
        bindContentText()
        // Rejecting closes the owning activity, not only the dialog; without an owner activity the
        // tap does nothing.
        findViewById<TextView>(R.id.tv_disagree )?.setOnClickListener(View.OnClickListener {
            ownerActivity?.finish()
        })

        findViewById<TextView>(R.id.tv_agree)?.setTextColor(ContextCompat.getColor(context, agreeColorRes))
        findViewById<TextView>(R.id.tv_agree)?.setOnClickListener(View.OnClickListener {
            // This dialog only ever stores true under this key.
            PrefsCache.putBoolean("PROTOCOL_DIALOG_SHOWED", true)

            dismiss()

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.let{
            val windowManager = it.windowManager
            val display = windowManager.defaultDisplay
            val lp = it.attributes

            // E.g. a 1080 px wide display gives a dialog width of 810 px.
            lp.width = (display.width * 0.75).toInt() //设置宽度
            it.attributes = lp
        }

        // Back presses and outside taps cannot close it, so only the two buttons end it.
        setCancelable(false)
    }

    /**
     * desc:Is to bind the text content of the dialog box
     */
    private fun bindContentText() {

        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight hides
        // the tap background.
        findViewById<TextView?>(R.id.tv_content)?.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView?>(R.id.tv_content)?.highlightColor = ContextCompat.getColor(context, R.color.transparent)
        // Only the first mention of each title gets a click span and color; the repeated titles
        // later in the text are plain.
        findViewById<TextView?>(R.id.tv_content)?.text = SpanUtils()
            .append("      感谢您信任并使用${appName}！我们依据最新法律法规、监管政策要求及业务实际情况，更新了")
            .append("《用户服务协议》").setClickSpan(object : ClickableSpan() {


                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, agreeColorRes)
                }

                override fun onClick(widget: View) {
                    if (ownerActivity != null) {

                        // Nothing opens when the dialog has no owner activity; the full URL goes
                        // in the r_url extra.
                        Router.getInstance().build("/app/webview").withString("r_url", (baseUrl + UrlConfig.userAgreementPath())).navigation()

                    }
                }
            })
            .append("、")
            .append("《隐私政策》").setClickSpan(object : ClickableSpan() {


                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, agreeColorRes)
                }

                override fun onClick(widget: View) {
                    if (ownerActivity != null) {

                        Router.getInstance().build("/app/webview").withString("r_url", (baseUrl + UrlConfig.privacyPolicyPath())).navigation()

                    }
                }
            })

            .append("，特此向您推送本提示。\n" + "\n" + "\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用${appName}相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《用户服务协议》")
            .append("、")
            .append("《隐私政策》")
            .append("，如果您不同意，将有可能影响使用${appName}的产品和服务。\n" + "\n" + "\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
    }

    companion object

}
