package com.torsavio.module.business.lifecycle

import android.app.Activity
import com.torsavio.module.business.R
import com.bralevex.library.login.common.LocationStatus
import com.bralevex.library.login.location.LocationSettings
import com.bralevex.library.login.toast.ToastHelper
import com.bralevex.library.login.ui.DialogHelper

class LocationSwitchLifecycle : BaseLifeCycleComponent {

    private val activity: Activity

    constructor(activity: Activity) : super() {
        this.activity = activity
    }

    private fun showLocationSwitchDialog() {
        val hint = activity.getString(R.string.str_location_switcher_hint)
        DialogHelper.instance.showTwoButtonDialog(activity,hint, activity.getString(R.string.btn_open), activity.getString(R.string.btn_cancel),{
            // If the location settings screen cannot be opened, the hint is shown as a toast
            // instead.
            if(!LocationSettings().openLocationSettings(activity)) {
                ToastHelper.show(activity.applicationContext, activity.getString(R.string.str_location_switcher_hint))
            }
        },{
            activity.finish()
        })
    }

    /**
     * The dialog appears only when both GPS and network location are off. If exactly one is on,
     * nothing is shown. Cancelling the dialog finishes the activity.
     */
    override fun onStart() {
        val gpsEnable = LocationStatus.isGpsEnabled(activity.applicationContext)
        val networkEnable = LocationStatus.isNetworkLocationEnabled(activity.applicationContext)
        if (gpsEnable && networkEnable) {
            return
        }

        if (!gpsEnable && !networkEnable) {
            showLocationSwitchDialog()
        }
    }

    companion object {
    }
}
