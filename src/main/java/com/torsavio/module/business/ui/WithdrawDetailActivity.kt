/*
 * Shows the details of one withdrawal. Launcher.start puts a button flag and a withdrawal number
 * into the Intent, handleIntent reads them back, and initData hands the number to a
 * WithdrawDetailPresenter to load the record. bindWithdrawInfo fills the amount, status, timeline,
 * account and remark views from a WithdrawInfo. The showButton flag picks between two modes: with
 * it, a complete button closes the screen and no back icon is shown; without it, the screen is a
 * plain detail page. initViews and getNavigationIcon read showButton, so they depend on
 * handleIntent having run first.
 */
package com.torsavio.module.business.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.WithdrawDetailPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.event.EmptyEvent
import com.torsavio.module.rpc.response.wallet.WithdrawInfo
import com.torsavio.module.uicomponent.custom.WithdrawStatusView
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.l5.ThrottledClickListener
import kotlinx.android.synthetic.main.activity_withdraw_detail.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat

class WithdrawDetailActivity : BaseKoinActivity() {

    /**
     * Created in initData, so it is null until then.
     */
    private var presenter: WithdrawDetailPresenter? = null
    private var withdrawNo: String? = null
    private var showButton: Boolean = false

    companion object Launcher {
        /**
         * The extra keys here must match the ones handleIntent reads.
         */
        fun start(context: Context, showButton: Boolean, withdrawNo: String?) {
            val intent = Intent(context, WithdrawDetailActivity::class.java)
            intent.putExtra("show_button", showButton)
            intent.putExtra("withdrawNo", withdrawNo)
            context.startActivity(intent)
        }
    }

    override fun handleIntent(intent: Intent) {
        // A missing extra gives false, so the button is hidden and the back icon is shown.
        showButton = intent.getBooleanExtra("show_button", false)
        withdrawNo = intent.getStringExtra("withdrawNo")
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_withdraw_detail
    }

    override fun initViews() {
        btn_complete?.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    override fun initListeners() {
        btn_complete?.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                UmengTracker.trackEvent(R.string.umeng_click_end)
                // The EmptyEvent carries no data; it only tells EventBus subscribers that the flow
                // ended, and it is posted before the screen closes.
                EventBus.getDefault().post(EmptyEvent())
                finish()
            }
        })
    }

    override fun getTitleText(): String {
        return "提现详情"
    }

    /**
     * In button mode no navigation icon is returned, so the toolbar offers no back arrow.
     */
    override fun getNavigationIcon() = if (showButton) null else  R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit {
        return {finish()}
    }

    override fun isDarkToolbar(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawDetailPresenter(api)
        val no = withdrawNo
        // When no withdrawal number was passed, only a toast is shown and nothing is requested.
        if (no == null || presenter == null) {
            ToastUtils.showToast(this, "获取数据失败")
        } else {
            presenter?.loadWithdrawDetail(this, no)
        }
    }

    // withdrawStatus: 2 = completed, 3 = failed, anything else = still processing
    @SuppressLint("SimpleDateFormat")
    fun bindWithdrawInfo(model: WithdrawInfo?) {

        // The pattern renders times as year/month/day hour:minute, and every time in the method
        // uses it.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
        model?.let { model ->
            val s = NumberUtils.formatGrouped(NumberUtils.fromCents(model.funds).toString())
            tv_amount?.text = s
            tv_amount2?.text = s
            tv_status?.text = when (model.withdrawStatus) {
                2 -> "交易完成"
                3 -> "交易失败"
                else -> "处理中"
            }
            tv_status?.setTextColor(
                when (model.withdrawStatus) {
                    2 -> ContextCompat.getColor(
                        this,
                        R.color.text_green
                    )
                    3 -> ContextCompat.getColor(
                        this,
                        R.color.color_withdraw_fail
                    )
                    else -> ContextCompat.getColor(this, R.color.color_withdraw_process)
                }
            )

            // This timeline label only separates status 3 from the rest; every other status gets
            // the same text.
            tv_status3?.text = when (model.withdrawStatus) {
                3 -> "交易失败"
                else -> "交易成功"
            }
            tv_status3?.setTextColor(
                when (model.withdrawStatus) {
                    2 -> ContextCompat.getColor(
                        this,
                        R.color.color_withdraw_done
                    )
                    3 -> ContextCompat.getColor(
                        this,
                        R.color.color_withdraw_fail
                    )
                    else -> ContextCompat.getColor(this, R.color.color_withdraw_common)
                }
            )
            // Each time field is optional; when it is null, its view keeps the text it had before.
            model.applyTime?.run {
                val displayTime = TimeUtils.millis2String(this, format)
                tv_status1_time?.text = displayTime
            }
            model.withdrawTime?.run {
                val displayTime = TimeUtils.millis2String(this, format)
                tv_status2_time?.text = displayTime
                // withdrawTime is shown both on the timeline and in the detail row.
                tv_withdraw_time?.text = displayTime
            }
            model.arrivalTime?.run {
                // The text depends on status. Status 2 gives the time followed by 到账, status 3
                // gives the bare time, and any other status wraps the time as 预计…前, for example
                // status 1 yields 预计 + time + 前.
                val displayTime =
                    when (model.withdrawStatus) {
                        2 -> TimeUtils.millis2String(
                            this,
                            format
                        ) + "到账"
                        3 -> TimeUtils.millis2String(
                            this,
                            format
                        )
                        else -> "预计" + TimeUtils.millis2String(this, format) + "前"
                    }
                tv_status3_time?.text = displayTime
            }

            // The account is shown through WithdrawActivity.formatMobile, not as stored.
            tv_account?.text = WithdrawActivity.formatMobile(model.withdrawAccount)
            // A null remark shows 无.
            tv_msg?.text = model.remark ?: "无"

            // The first two steps are always marked successed, and only the third step follows
            // withdrawStatus.
            withdrawStatusView?.setStatus(
                WithdrawStatusView.STATUS.successed,
                WithdrawStatusView.STATUS.successed,
                when (model.withdrawStatus) {
                    2 -> WithdrawStatusView.STATUS.successed
                    3 -> WithdrawStatusView.STATUS.error
                    else -> WithdrawStatusView.STATUS.unknow
                }
            )
        }
    }
}
