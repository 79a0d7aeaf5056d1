/*
 * Shows the account's current phone number, masked, and lets the user start changing it. Data
 * comes from the shared session: initData reads the stored user's phone, and the click listener
 * reads the work status and driver status. A tap is only passed to
 * UpdatePhonePresenter.checkPhoneUpdate when the driver is offline and the account status is
 * normal. The listener reaches the presenter through the activity, so initData must have run
 * before the button is tapped.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.UpdatePhonePresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState as AppSession
import com.bralevex.library.login.toast.showToast

/**
 * 更换手机号
 */
class UpdateMobileActivity : BaseKoinActivity() {

    /**
     * Assigned in initData and read by ChangeMobileClickListener through its activity reference.
     */
    private lateinit var mPresenter: UpdatePhonePresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_update_mobile
    }

    override fun initViews() {
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btn_update_mobile)?.setOnClickListener(ChangeMobileClickListener(this))
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            onBackPressed()
        }
    }

    override fun initData(bundle: Bundle?) {
        mPresenter = UpdatePhonePresenter(api)
        val phone = AppSession.getInstance().getUser()?.phone
        phone?.let {
            // Mask the middle digits of the phone number
            val phoneToDisplay = it.substring(0, 3) + "****" + it.substring(7, 11)
            // For an 11-digit number such as 13812345678, the text becomes 138****5678. The
            // substring calls need at least 11 characters, and a null phone leaves the text view
            // as it is.
            findViewById<TextView>(R.id.tv_mobile_info)?.text = getString(R.string.placeholder_mobile_info, phoneToDisplay)
        }
    }

    override fun isDarkToolbar(): Boolean {
        return false
    }

    override fun isGradientToolbar(): Boolean {
        return false
    }

    override fun handleIntent(intent: Intent) {
    }

    /**
     * Public so that other code can move on to entering the new number.
     */
    fun openInputNewMobile() {
        launchActivity(InputNewMobileActivity::class.java)
    }

    class ChangeMobileClickListener(private val activity: UpdateMobileActivity) : View.OnClickListener {

        override fun onClick(view: View?) {
            // Only the OFFLINE work status gets past this check; any other status shows a toast
            // and ends the tap.
            if (AppSession.getInstance().getWorkStatus() != UserEntity.WorkStatus.OFFLINE) {
                activity.showToast("出车状态下不支持修改")
                return
            }

            val driverStatus = AppSession.getInstance().getUser()?.driverStatus
            val driverStatusNormal = UserEntity.DriverStatus.NORMAL.state
            // A missing user or driver status is treated the same as an abnormal one.
            if (driverStatus == null || driverStatus != driverStatusNormal) {
                activity.showToast("当前账号异常不支持修改")
                return
            }
            // The activity is passed so that the presenter can call back into this screen.
            activity.mPresenter.checkPhoneUpdate(activity)
        }
    }

}
