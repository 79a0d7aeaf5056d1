/*
 * Starts the navigation presenter when the component is created and stops its location updates
 * when it is destroyed.
 */
package com.torsavio.module.business.lifecycle

import com.torsavio.module.basecommon.base.BaseApplication
import com.bralevex.library.login.navigation2.NavigationPresenter

/**
 * 统一管理后台服务的创建和销毁
 */
class ServiceLifecycle : BaseLifeCycleComponent() {
    override fun onCreate() {
        super.onCreate()
        // Uses the application instance rather than an activity context.
        NavigationPresenter.getInstance().init2(true, BaseApplication.instance)
    }
    override fun onDestroy() {
        super.onDestroy()
        NavigationPresenter.getInstance().stopLocation()
    }
    companion object {
    }
}
