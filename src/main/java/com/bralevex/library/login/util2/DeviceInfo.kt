/*
 * Reads values that identify the running install: a device id, plus the version code and version
 * name from the app's own package info.
 */
package com.bralevex.library.login.util2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings.Secure
import android.text.TextUtils

class DeviceInfo {
    companion object {
        @SuppressLint("HardwareIds")
        fun getDeviceId(context: Context): String {
            var deviceId =
                Secure.getString(context.contentResolver, Secure.ANDROID_ID)
            // ANDROID_ID is preferred; Build.SERIAL is read only when that comes back null or
            // empty.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Build.SERIAL
            }
            return deviceId
        }

        fun getVersionCode(context: Context): Int {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }

        fun getVersionName(context: Context): String {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }
    }
}
