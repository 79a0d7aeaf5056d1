/*
 * Lists account settings rows that each log a tracking event and then open a page: personal info,
 * car info and mobile number change. The car info row opens only when the session user has a car
 * number; otherwise it shows a toast. Each row is looked up with a safe call, so a layout without
 * that row simply gets no listener for it.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.StringUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.utils.setClickListener

/**
 * Description：个人中心
 */
class AccountActivity : BaseKoinActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account

    override fun initViews() {
    }

    override fun initListeners() {
        //个人资料
        findViewById<SettingTabLayout>(R.id.ll_personal_information)?.run {
            setClickListener {
                UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_me)
                launchActivity(PersonalInfoActivity::class.java)
            }
        }
        //车辆信息
        findViewById<SettingTabLayout>(R.id.ll_car_information)?.run {
            setClickListener {
                UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_car)
                // isTrimEmpty treats null, "" and whitespace-only values such as "  " as having no
                // car bound.
                if (StringUtils.isTrimEmpty(SessionState.getInstance().getUser().carNo)) {
                    ToastUtils.show(this@AccountActivity, "请先绑定车辆!")
                } else {
                    launchActivity(CarInfoActivity::class.java)
                }
            }
        }
        //修改手机号
        findViewById<SettingTabLayout>(R.id.ll_change_mobile)?.run {
            setClickListener {
                UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_phone_change)
                launchActivity(UpdateMobileActivity::class.java)
            }
        }
    }

    override fun getTitleText(): String = getString(com.torsavio.module.business.R.string.str_account_security)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    /**
     * The back arrow runs the same path as the system back key instead of calling finish directly.
     */
    override fun getNavigationListener(): () -> Unit = { onBackPressed() }

    override fun handleIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
