package com.torsavio.module.basecommon.config

import android.os.Build
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.util2.DeviceInfo
import com.torsavio.module.basecommon.base.BaseApplication

/**
 * Values sent with every request (headers) and in TCP/crash reports: who the app is and what it
 * runs on.
 */
object ParamConfig {
    private val app get() = BaseApplication.instance
    private val packageInfo by lazy { app.packageManager.getPackageInfo(app.packageName, 0) }

    val appId: String get() = app.packageName
    val brandNo: String get() = SessionState.getInstance().getBrandNo()
    val versionCode: Int get() = packageInfo.versionCode
    val versionName: String get() = packageInfo.versionName ?: ""
    val deviceId: String by lazy { DeviceInfo.getDeviceId(app) }
    val phoneType: String = "android"
    val phoneRelease: String = Build.VERSION.RELEASE ?: ""
    val brand: String = Build.BRAND ?: ""
    val model: String = Build.MODEL ?: ""
}
