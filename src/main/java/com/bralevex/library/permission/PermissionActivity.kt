/*
 * Runs one runtime permission request in its own short-lived screen and reports the outcome back
 * to PermissionManager under the key it was started with. start puts the key and permission names
 * into the intent. onCreate asks only for the permissions not yet held, and
 * onRequestPermissionsResult sorts the denials. Either path then calls onGranted or onDenied on
 * the manager and finishes the screen. If no key was passed, the outcome is dropped, but the
 * screen still closes.
 */
package com.bralevex.library.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.Keep

@Keep
class PermissionActivity : Activity() {

    companion object {
        const val REQUEST_CODE_PERMISSION = 0x01

        const val INTENT_KEY = "key"

        const val INTENT_PERMISSIONS = "permissions"

        /**
         * Opens the screen from the caller's activity; the key must match an entry
         * PermissionManager already holds, or the result is discarded.
         */
        fun start(activity: Activity, key: String, permissions: Array<String>) {
            Intent(activity, PermissionActivity::class.java).apply {
                putExtra(INTENT_KEY, key)
                putExtra(INTENT_PERMISSIONS, permissions)
                activity.startActivity(this)
            }
        }
    }

    private var key: String? = null

    /**
     * Skips permissions already held: given camera and microphone with camera held, only
     * microphone is requested. If all are held, success is reported at once with no system dialog.
     */
    private fun checkRequestPermission(permissions: Array<String>) {
        val newPermissions = mutableListOf<String>()
        permissions.forEach {
            if (checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) newPermissions.add(it)
        }
        if (newPermissions.isEmpty()) {
            permissionGranted()
        } else {
            requestPermissions(newPermissions.toTypedArray(), REQUEST_CODE_PERMISSION)
        }
    }

    private fun permissionDenied(deniedPermissions: List<Pair<String, PermissionResultCode>>) {
        key?.let {
            PermissionManager.instance.onDenied(it, deniedPermissions)
        }
        finish()
    }

    private fun permissionGranted() {
        key?.let {
            PermissionManager.instance.onGranted(it)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = intent.getStringExtra(INTENT_KEY)
        // A recreated screen still waits for the request that the first instance made.
        if (savedInstanceState != null) return
        // A missing permission array counts as nothing to ask for, so success is reported.
        intent.getStringArrayExtra(INTENT_PERMISSIONS)?.let {
            checkRequestPermission(it)
        } ?: permissionGranted()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            REQUEST_CODE_PERMISSION -> {
                val deniedResult = mutableListOf<Pair<String, PermissionResultCode>>()
                grantResults.forEachIndexed { index, result ->
                    if (result == PackageManager.PERMISSION_DENIED) {
                        permissions[index].let {
                            // No rationale after a denial means the user chose not to be asked
                            // again, or policy blocks the request, so it is reported as
                            // do-not-ask-again.
                            if (!shouldShowRequestPermissionRationale(it)) {
                                deniedResult.add(it to PermissionResultCode.PERMISSION_DENIED_AND_DO_NOT_ASK_AGAIN)
                            } else {
                                deniedResult.add(it to PermissionResultCode.PERMISSION_DENIED)
                            }
                        }
                    }
                }
                // A cancelled request delivers empty arrays, so the requested permissions are
                // checked again and those still not held are reported as denied.
                if (grantResults.isEmpty()) {
                    intent.getStringArrayExtra(INTENT_PERMISSIONS)?.forEach {
                        if (checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                            deniedResult.add(it to PermissionResultCode.PERMISSION_DENIED)
                        }
                    }
                }
                if (deniedResult.isEmpty()) {
                    permissionGranted()
                } else {
                    permissionDenied(deniedResult)
                }
            }
        }
    }
}
