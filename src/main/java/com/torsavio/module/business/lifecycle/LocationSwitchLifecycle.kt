/*
 * Checks on each start whether GPS and network location providers are on, and offers to open the
 * location settings or close the activity.
 */
package com.torsavio.module.business.lifecycle

import android.app.Activity
import com.torsavio.module.business.R
import com.bralevex.library.login.activity2.AppUtils
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.ui.DialogHelper

class LocationSwitchLifecycle : BaseLifeCycleComponent {

    private val activity: Activity

    constructor(activity: Activity) : super() {
        this.activity = activity
    }

    private fun showLocationSwitchDialog() {
        val hint = activity.getString(R.string.str_location_switcher_hint)
        DialogHelper.showTwoButtonAlert(activity,hint, activity.getString(R.string.btn_open), activity.getString(R.string.btn_cancel),{
            SettingsNavigator.openLocationSettings(activity)
        },{
            activity.finish()
        })
    }

    /**
     * Does not call super.onStart(), unlike the other components.
     */
    override fun onStart() {
        val gpsEnable = AppUtils.isGpsEnabled(activity.applicationContext)
        val networkEnable = AppUtils.isNetworkLocationEnabled(activity.applicationContext)
        // With both providers on it returns at once. With exactly one on, nothing is shown either.
        if (gpsEnable && networkEnable) {
            return
        }

        if (!gpsEnable && !networkEnable) {
            // Only reached when both providers are off.
            showLocationSwitchDialog()
        }
    }

    companion object {
    }
}
