package com.bralevex.library.login.router

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.alibaba.android.arouter.utils.PackageUtils

/**
 * The app's router: ARouter (com.alibaba:arouter-api).
 *
 * ARouter's start-up finds its route tables (com.alibaba.android.arouter.routes) by scanning the
 * APK's dex files and keeps the class names in its cache. `init` gives that cache the tables this
 * build holds, so the start-up loads them the same way wherever dex files can't be scanned.
 */
object Router {
    private val routeTables = setOf(
        "${Consts.ROUTE_ROOT_PAKCAGE}.ARouter\$\$Root\$\$arouterapi",
        "${Consts.ROUTE_ROOT_PAKCAGE}.ARouter\$\$Providers\$\$arouterapi",
        "${Consts.ROUTE_ROOT_PAKCAGE}.ARouter\$\$Root\$\$app",
        "${Consts.ROUTE_ROOT_PAKCAGE}.ARouter\$\$Providers\$\$app"
    )

    @JvmStatic
    fun init(application: Application) {
        if (PackageUtils.isNewVersion(application)) {
            application.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, routeTables).apply()
            PackageUtils.updateVersion(application)
        }
        ARouter.init(application)
    }

    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()
}
