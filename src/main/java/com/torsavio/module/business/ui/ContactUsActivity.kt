/*
 * Contact page whose only behaviour is dialing the customer service hotline. initListeners
 * attaches HotlineClickListener to the subtitle of the hotline row, and a tap passes that subtitle
 * text to AppUtils.dialPhone as the number; the other hooks do nothing.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.bralevex.library.login.activity2.AppUtils
import kotlinx.android.synthetic.main.activity_contact_us.*

/**
 * 联系我们
 *
 */
class ContactUsActivity : BaseKoinActivity() {

    class HotlineClickListener(private val activity: ContactUsActivity) : View.OnClickListener {
        override fun onClick(it: View) {
            // The number dialed is whatever text the row's subtitle shows, so changing that text
            // in the layout changes the number called.
            AppUtils.dialPhone(activity,
                    activity.ll_customer_service_hotline.subTitle)
        }
    }

    override fun getTitleText(): String = getString(R.string.str_contact_us)

    override fun getLayoutId(): Int = R.layout.activity_contact_us

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    override fun getNavigationListener(): () -> Unit = { closeActivity() }

    override fun isDarkToolbar(): Boolean = false

    override fun handleIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
    }

    override fun initListeners() {
        ll_customer_service_hotline.setSubTitleClickListener(HotlineClickListener(this))
    }



}
