/*
 * Shows the signed-in user's vehicle details and adds a view for each vehicle certificate photo.
 * initData first fills the text rows from the session user, then creates a DriverPhotoPresenter
 * and asks it for "car" photos. The activity itself is the DriverPhotoCallback, so the result
 * comes back through onDriverPhoto. That method appends one CertificateLayout per photo to
 * ll_content, and every photo view shares the PhotoClick handler.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.DriverPhotoPresenter
import com.torsavio.module.business.ui.adapter.CertificatePhotoAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.views.CertificateLayout
import com.torsavio.module.rpc.response.driver.DriversPhoto
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.bralevex.library.login.driver.DriverPhotoCallback
import com.bralevex.library.login.session.SessionState

class CarInfoActivity : BaseKoinActivity(), DriverPhotoCallback {

    private var presenter: DriverPhotoPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_car_info
    }

    override fun getTitleText(): String {
        return getString(R.string.str_car_information)
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit = {
        onBackPressed()
    }

    override fun handleIntent(intent: Intent) {

    }

    override fun initViews() {

    }

    override fun initListeners() {
    }

    private fun showCarInfo() {

        val carInfo = SessionState.getInstance().getUser()
        //车辆类型
        findViewById<SettingTabLayout>(R.id.ll_car_type)?.setSubTitle(carInfo.carTypeName)
        //车辆颜色
        findViewById<SettingTabLayout>(R.id.ll_car_color)?.setSubTitle(carInfo.carColor)
        //车牌号
        findViewById<SettingTabLayout>(R.id.ll_car_number)?.setSubTitle(carInfo.carNo)

        // seats is a string that gets the "座" suffix, so "5" becomes "5座"; a null seats value
        // shows an empty subtitle.
        findViewById<SettingTabLayout>(R.id.ll_car_seat_number)?.setSubTitle(carInfo.seats?.run { this.plus("座") } ?: "")
        // The energy-type row is made visible only when fuelType is not null; otherwise it keeps
        // the visibility set in the layout.
        carInfo.fuelType?.let {
            findViewById<SettingTabLayout>(R.id.ll_type_of_vehicle_energy)?.visibility =View.VISIBLE
            findViewById<SettingTabLayout>(R.id.ll_type_of_vehicle_energy)?.setSubTitle(it?:"")
        }


    }


    override fun initData(savedInstanceState: Bundle?) {
        showCarInfo()
        presenter = DriverPhotoPresenter(api)
        // The activity is passed twice: once as the host and once as the callback that gets
        // onDriverPhoto.
        presenter?.loadDriversPhoto(this, this, "car")
    }


    override fun onDriverPhoto(driversPhoto: DriversPhoto) {
        // A null or empty photo list adds nothing. Rows are appended without clearing ll_content,
        // so each further callback adds more rows.
        driversPhoto.photos?.let {
            if (it.isNotEmpty()) {
                for (photo in it) {
                    findViewById<LinearLayout>(R.id.ll_content).addView(CertificateLayout(this, photo).setItemClickListener(PhotoClick))
                }
            }
        }

    }




    /**
     * A single function object shared by every CertificateLayout; it looks up the adapter item at
     * the clicked position.
     */
    object PhotoClick :((CertificatePhotoAdapter, View, Int)->Unit){
        override fun invoke(adapter: CertificatePhotoAdapter, view: View, position: Int) {
            val item = adapter.getItem(position)
            item?.url
        }

    }


}
