/*
 * Runs the application's startup sequence once per process, in onCreate. It prepares shared
 * preferences, crash reporting, network error texts, dependency injection, activity lifecycle
 * watchers, the global event handler and a config-fetch job. It then copies the manifest meta-data
 * into SessionState, brings up the router and Baidu Map, and configures Umeng on a background
 * thread. The order matters because initUmeng reads its app key from the config that loadMetaData
 * merges into SessionState.
 */
package com.torsavio.module.business

import android.content.pm.PackageManager
import android.os.Process
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.business.presenters.GlobalEventsHandler
import com.torsavio.module.business.service.GetCommonConfigIntentService
import com.torsavio.module.business.toptip.TopTipActivityLifecycle
import com.torsavio.module.business.ui.CheckIgnoreBatteryActivity
import com.torsavio.module.business.ui.SplashActivity
import com.torsavio.safetyguard.ActivityWatcher
import com.torsavio.safetyguard.ui.SafetyActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.bralevex.library.login.crash.CrashHandler
import com.bralevex.library.login.module.AppModules
import com.bralevex.library.login.network.ErrorMessages
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.reporting.CrashReporter
import com.bralevex.library.login.router.Router
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.update.AppUpdater
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.slf4j.LoggerFactory

open class MarsApplication : BaseApplication() {
    private val logger = LoggerFactory.getLogger("LxApplication")

    private fun initModule() {
        Router.init(this)
    }

    /**
     * Sets the map SDK to GCJ02 coordinates right after initializing it. Any exception is only
     * printed, so a map setup failure does not stop the rest of startup.
     */
    private fun initBaiduMap(){
        try {
            SDKInitializer.initialize(this)
            SDKInitializer.setCoordType(CoordType.GCJ02)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Catches Throwable, not only Exception, and reports the failure through the same
     * CrashReporter with an "initBugly => " prefix.
     */
    private fun initBugly(){
        try {
            CrashReporter.init(this)
        } catch (e : Throwable){
            CrashReporter.report(Throwable("initBugly => ",e))
        }
    }

    /**
     * Copies every application meta-data entry from the manifest into a string map and merges it
     * into SessionState's config. Only NameNotFoundException is caught here.
     */
    private fun loadMetaData() {
        try {
            val appInfo = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            val keys = appInfo.metaData.keySet()
            val map = mutableMapOf<String, String>()
            val pkgName = appInfo.packageName
            appInfo.metaData.run {
                keys.forEach {
                    val value = get(it)
                    // The string template turns each value into text: an integer entry 5 becomes
                    // "5", and a null value becomes "null".
                    map[it] = "$value"
                }
            }
            if (map.isEmpty()) {
                logger.error("apk打包三方KEY信息为空")
            }
            // initUmeng later reads "UMENG_APPKEY" from this merged config, so this call must come
            // before it.
            SessionState.getInstance().mergeConfig(map)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun initDebugPolicy() {
    }

    private fun initDebugTools() {
    }

    /**
     * Replaces the network library's failure texts, with the timeout and certificate cases sharing
     * one message.
     */
    private fun showNetworkError() {
        /**
         * 替换网络请求失败界面文件
         */
        ErrorMessages.timeoutMessage = "网络连接异常，请重试"
        ErrorMessages.certificateErrorMessage = "网络连接异常，请重试"
        ErrorMessages.emptyMessage = ""
    }


    /**
     * The three activities are added to the ignore list before the watcher is registered, so it
     * already skips them on their first lifecycle callbacks.
     */
    private fun registerSafetyGuard() {
        ActivityWatcher.getInstance().addIgnoredActivity(SplashActivity::class.java.name)
        ActivityWatcher.getInstance().addIgnoredActivity(SafetyActivity::class.java.name)
        ActivityWatcher.getInstance().addIgnoredActivity(CheckIgnoreBatteryActivity::class.java.name)
        registerActivityLifecycleCallbacks(ActivityWatcher.getInstance())
    }

    /**
     * Only the Umeng setup runs on the new thread. loadMetaData, the router and the map SDK run
     * synchronously on the calling thread, and loadMetaData finishes before the thread starts.
     */
    private fun initAsync() {
        loadMetaData()
        initModule()
        initBaiduMap()
        val thread = Thread {
            // Background priority keeps the analytics setup from competing with the UI thread
            // during launch.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            initUmeng()
        }
        thread.start()
    }

    private fun initUmeng() {
        UMConfigure.init(
            this,
            SessionState.getInstance().getConfig("UMENG_APPKEY"),
            "DEFAULT",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * PrefsCache gets the application first and crash reporting comes next, so later steps can
     * rely on both. Koin is started before the lifecycle watchers, event handler and config
     * service that come after it.
     */
    override fun onCreate() {
        super.onCreate()
        PrefsCache.setApplication(this)
        /** 集成Bugly */
        initBugly()

        initDebugPolicy()
        initDebugTools()

        showNetworkError()
        /**
         * 初始化依赖注入框架
         */
        startKoin { androidContext(this@MarsApplication); modules(AppModules.getModules()) }
        /**
         * activity生命周期统一
         */
        registerActivityLifecycleCallbacks(TopTipActivityLifecycle())

        AppUpdater.init()

        registerSafetyGuard()

        // GlobalEventsHandler is registered on the default bus as a single object for as long as
        // the process lives.
        EventBus.getDefault().register(GlobalEventsHandler)

        GetCommonConfigIntentService.enqueue()

        initAsync()

        // Set last, so it replaces whatever default uncaught-exception handler was installed
        // before this point.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

    }
}
