/*
 * Runs as a short-lived screen that asks for location permissions, reports one integer result to
 * PermissionManager under the key it was started with, and then finishes. start puts the key and
 * background flag into the intent. onCreate reads them and, on first creation only, calls
 * requestPermission. That method reports 0 at once when nothing is missing or the API level is
 * below 23; otherwise it asks the system with request code 1. onRequestPermissionsResult folds the
 * grant results into 0, -2 or -3 before calling permissionResult.
 */
package com.bralevex.library.location.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.Keep

/**
 *
 * @Description:
 * 权限请求class
 */
@Keep
class PermissionActivity : Activity() {
    /**
     * Null when the intent carries no "key" extra; the screen then still finishes, but no result
     * is delivered to any callback.
     */
    private var key: String? = null
    /**
     * Delivers the result only when a key exists, and finishes in every case, so this screen never
     * stays open after one outcome.
     */
    private fun permissionResult(result: Int) {
        val key = this.key
        if (key != null) {
            PermissionManager.instance.updateResult(key, result)
        }
        finish()
    }
    // 申请权限
    private fun requestPermission(background: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = setupPermissions(background)
            // Collects only permissions not yet granted, so the system dialog asks just for those
            // and an already-granted set short-circuits to result 0.
            var permission = ArrayList<String>()
            permissions.forEach {
                var permissionCheck = checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED
                if (permissionCheck) { // 没有权限
                    permission.add(it)
                }
            }
            if (permission.isEmpty()) {
                permissionResult(0)
            } else {
                requestPermissions(permission.toTypedArray(), 1)
            }
        } else {
            permissionResult(0)
        }
    }

    // 权限
    private fun setupPermissions(background: Boolean): Array<String> {
        val permission = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,  // gps
            Manifest.permission.ACCESS_COARSE_LOCATION  // 基站/wifi
        )
        // The background permission is appended only on API 29 and above; on older levels a
        // background request asks for fine and coarse location alone.
        if (background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return permission + Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
        return permission
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = intent.getStringExtra("key")
        val background = intent.getBooleanExtra("background", false)
        // A recreated screen still waits for the request that the first instance made.
        if (savedInstanceState == null) requestPermission(background)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            var index = 0
            var result = 0
            // Result stays 0 only if nothing was denied. An empty grantResults, as when the
            // request is cancelled, yields -2, since the request was made for a missing permission.
            grantResults.forEach {
                if (it == PackageManager.PERMISSION_DENIED) {
                    // index walks permissions in step with grantResults. A later denial overwrites
                    // an earlier one, so the last denied entry decides: fine denied with rationale
                    // (-2), then coarse denied without rationale, gives -3.
                    result = if (shouldShowRequestPermissionRationale(permissions[index])) {
                        -2
                    } else {
                        -3
                    }
                }
                index ++
            }
            if (grantResults.isEmpty()) result = -2
            permissionResult(result)
        }
    }

    companion object {
        /**
         * Started from the caller's activity with the key under which PermissionManager stored the
         * callback; the same key comes back through updateResult.
         */
        fun start(activity: Activity, key: String, background: Boolean) {
            val intent = Intent(activity, PermissionActivity::class.java)
            intent.putExtra("key", key)
            intent.putExtra("background", background)
            activity.startActivity(intent)
        }
    }
}
