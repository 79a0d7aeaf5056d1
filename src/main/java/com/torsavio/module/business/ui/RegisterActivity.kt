/*
 * Shows the driver's registration and audit status screen. On start it asks RegisterViewModel to
 * register behind a loading indicator, then redraws the image, texts and button from the session
 * user's auditStatus once userResult emits. A failed call is retried once automatically, and a
 * second failure toasts the error message. The button opens the configured registration URL in
 * WebViewActivity, and a RESULT_OK return with request code 1 runs the registration call again.
 * AUTH_SUCCESS opens MainActivity and closes this screen, and the toolbar menu offers sign-out
 * through an EventBus event.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.dialog.MarsAlertDialog
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.tracker.AgentTracker
import com.bralevex.library.login.utils.callSupportPhone
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.login.utils.toast
import com.bralevex.library.login.viewmodel.RegisterViewModel
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/app/register")
class RegisterActivity : BaseKoinActivity() {

    /**
     * Launches the screen directly with an explicit Intent, as an alternative to the ARouter path
     * on the class.
     */
    companion object Starter {

        fun start(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val viewModel: RegisterViewModel by viewModel()
    /**
     * Counts automatic retries since the last success or button press: 0 means the next error
     * triggers a silent retry instead of a toast.
     */
    private var retryCount: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initViews() {
        // The emitted value is ignored; refreshAuthView reads the user from SessionState, so the
        // view model must have stored it there before emitting.
        viewModel.userResult.observe(this) {
            dismissLoading()
            refreshAuthView()
            retryCount = 0
        }

        viewModel.errorMessage.observe(this) {
            dismissLoading()
            // Trace: the first error finds retryCount 0, raises it to 1 and calls register again;
            // a second error finds 1 and toasts. A null message shows nothing and leaves the
            // loader dismissed.
            if (retryCount > 0) {
                it?.let { message -> toast(message) }
            } else {
                retryCount++
                startRegistration()
            }
        }
    }

    override fun initListeners() {
        btn_register.setClickListener {
            // Cleared so that a failure after returning from the web page gets its own automatic
            // retry.
            retryCount = 0
            // The app name is appended with "&", which presumes registerUrl already carries a
            // query string. The trailing 1 matches the request code handled in onActivityResult.
            WebViewActivity.startWithOptions(
                this, "${SessionState.getInstance().getCommonConfig().registerUrl}&appName=${getString(R.string.app_name)}",
                false, 1
            )
        }
        tv_support.setClickListener {
            callSupportPhone()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Starts the first registration call as soon as the screen's data is initialised.
        startRegistration()
        AgentTracker.trackPage()
    }

    override fun handleIntent(intent: Intent) {
    }

    /**
     * A null user, or any auditStatus not matched below, falls through to the else branch and only
     * shows a toast.
     */
    private fun refreshAuthView() {
        val user = SessionState.getInstance().getUser()
        when (user?.auditStatus) {
            UserEntity.AuthStatus.NO_AUTH.state -> {
                iv_register_bg.setImageResource(R.drawable.ic_register_unregister)
                tv_content.text = MessageFormat.format(getString(R.string.str_register_content_1), getString(R.string.app_name))
                tv_summary.visibility = View.GONE
                btn_register.text = getString(R.string.str_register_submit)
                btn_register.visibility = View.VISIBLE
            }
            UserEntity.AuthStatus.AUTH_PROCESSING.state -> {
                iv_register_bg.setImageResource(R.drawable.ic_register_processing)
                tv_content.text = getString(R.string.str_register_content_3)
                val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                // Falls back to the current time when the user has no submitTime.
                val submitTime = simpleDateFormat.format(SessionState.getInstance().getUser()?.submitTime ?: Date())
                val fullStr = MessageFormat.format(getString(R.string.str_register_summary_3), submitTime)
                val spannableStringBuilder = SpannableStringBuilder()
                // The formatted time itself is used as the regex to cut the summary around it,
                // with a limit of 2. For example, "A<time>B" splits into "A" and "B", so only the
                // first occurrence is coloured.
                val splitArray = fullStr.split(submitTime.toRegex(), 2)
                val spannableString = SpannableString(submitTime)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_register)), 0, submitTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // If the time does not appear in the formatted text, it is shown uncoloured.
                if (splitArray.size > 1) {
                    spannableStringBuilder.append(splitArray[0]).append(spannableString).append(splitArray[1])
                } else {
                    spannableStringBuilder.append(fullStr)
                }
                tv_summary.text = spannableStringBuilder
                tv_summary.visibility = View.VISIBLE
                btn_register.visibility = View.GONE
            }
            UserEntity.AuthStatus.AUTH_FAIL.state -> {
                iv_register_bg.setImageResource(R.drawable.ic_register_rejected)
                tv_content.text = getString(R.string.str_register_content_4)
                tv_summary.text = MessageFormat.format(getString(R.string.str_register_summary_4), user?.failMsg ?: "")
                tv_summary.visibility = View.VISIBLE
                btn_register.text = getString(R.string.str_register_btn_4)
                btn_register.visibility = View.VISIBLE
            }
            UserEntity.AuthStatus.AUTH_SUCCESS.state -> {
                // Approved users go straight on, and finish() removes this screen from the back
                // stack.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else -> {
                toast("司机状态无效：${user?.driverStatus}")
            }
        }
    }


    private fun startRegistration() {
        showDefaultLoading()
        viewModel.register(this)
    }

    override fun getTitleText(): String = getString(R.string.app_name)

    /**
     * Also recolours the toolbar menu text as a side effect each time the base class asks for the
     * label.
     */
    override fun getMenuText(): String? {
        toolbar?.setMenuTextColor(ContextCompat.getColor(this, R.color.black))
        return getString(R.string.str_sign_out)
    }

    override fun getMenuListener(): () -> Unit = {
        showSignOutDialog()
    }

    override fun getNavigationIcon(): Int? = null

    override fun getNavigationListener(): () -> Unit = {

    }

    override fun isDarkToolbar(): Boolean = false
    override fun isGradientToolbar(): Boolean = false

    private fun showSignOutDialog() {
        MarsAlertDialog.Builder(this).run {
            setMessage(getString(R.string.str_sign_out_confirm))
            setPositiveText(getString(R.string.str_ok))
            setPositiveListener(object : MarsAlertDialog.OnButtonClickListener {
                override fun onClick(text: String?, dialog: MarsAlertDialog?) {
                    // Sign-out is only signalled as a TokenExpiredEvent(false) on the default
                    // EventBus, and subscribers elsewhere act on it. This dialog does not dismiss
                    // itself here.
                    EventBus.getDefault().post(TokenExpiredEvent(false))
                }
            })
            setNegativeText(getString(R.string.str_cancel))
            this
        }.build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 1 is the value passed to startWithOptions. A successful return
                // reruns registration to fetch the updated status.
                1 -> {
                    startRegistration()
                }
                else -> {
                }
            }
        }
    }
}
