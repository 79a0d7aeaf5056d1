/*
 * Asks for the battery optimization exemption and closes once that is settled. start launches the
 * activity. onCreate closes it at once when requestIfNeeded returns false; otherwise it waits for
 * the result with the matching request code and finishes whether the result is OK or not.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bralevex.library.login.battery.BatteryOptimizationPermissionHelper

class CheckIgnoreBatteryActivity : Activity() {

    /**
     * Passed to requestIfNeeded and checked in onActivityResult, so only the result of this
     * request closes the screen.
     */
    private val REQUEST_CODE = 123

    companion object {
        fun start(activity: Activity) {
            with(activity) {
                startActivity(Intent(this, CheckIgnoreBatteryActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish()
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BatteryOptimizationPermissionHelper.requestIfNeeded(this, REQUEST_CODE)) {
            finish()
        }
    }



}
