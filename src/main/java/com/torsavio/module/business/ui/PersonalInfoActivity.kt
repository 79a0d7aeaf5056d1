/*
 * Shows the driver's personal information. bindUserInfo copies the name, ID card number and city
 * from the session user into SettingTabLayout rows. initData then asks DriverPhotoPresenter for
 * the driver photos, and the result comes back through the DriverPhotoCallback method
 * onDriverPhoto. That method adds one CertificateLayout per photo to ll_content. The title, back
 * icon and back action come from overrides of the base activity.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.DriverPhotoPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.views.CertificateLayout
import com.torsavio.module.rpc.response.driver.DriversPhoto
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.driver.DriverPhotoCallback

class PersonalInfoActivity : BaseKoinActivity(),DriverPhotoCallback {
    override fun initViews() {
    }

    override fun initListeners() {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    override fun getTitleText(): String {
        return getString(R.string.str_personal_information)
    }

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit {
        // Back navigation goes through onBackPressed, so tapping the icon behaves like the system
        // back key.
        return { onBackPressed() }
    }

    private var presenter: DriverPhotoPresenter? = null

    override fun initData(savedInstanceState: Bundle?) {
        bindUserInfo()
        // Built here, not at field init, because it takes the base activity's api.
        presenter = DriverPhotoPresenter(api)
        // The activity is passed in both positions, and as the callback it receives the result in
        // onDriverPhoto.
        presenter?.loadDriversPhoto(this, this, "driver")
    }

    private fun bindUserInfo() {
        val user = SessionState.getInstance().getUser()
        // Each row's subtitle is set only when that field is non-null, so a missing value leaves
        // the row as laid out.
        user?.name?.apply {
            findViewById<SettingTabLayout>(R.id.ll_name)?.setSubTitle(this)
        }
        user?.idcard?.apply {
            findViewById<SettingTabLayout>(R.id.ll_ID_card_number)?.setSubTitle(this)
        }
        user?.cityName?.apply {
            findViewById<SettingTabLayout>(R.id.ll_city)?.setSubTitle(this)
        }
    }

    override fun onDriverPhoto(driversPhoto: DriversPhoto) {
        // A null or empty photo list adds no views.
        driversPhoto.photos?.takeIf {
            it.isNotEmpty()
        }?.apply {
            for(photo in this){
                val certificateLayout =  CertificateLayout(
                    this@PersonalInfoActivity,
                    photo
                ).setItemClickListener { adapter, _, position ->
                    adapter.getItem(position)?.url
                }
                // Layouts are appended in photo order, after anything already in ll_content.
                findViewById<LinearLayout>(R.id.ll_content).addView(certificateLayout)
            }
        }
    }
    override fun handleIntent(intent: Intent) {

    }
}
